package com.lenovo.Picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.imageview.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared between the file lists and PictureActivity: the images to show and the
 * screen size.
 */
public class PictureUtil {
	public static List<ListItem> imageFileList = new ArrayList<ListItem>();
	/** Zero until a picture screen is launched. */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int sTOOLBARANIMATIONDURATION = 500;

	private PictureUtil() {
	}

	/** Drops the shared list once the viewer closes. */
	public static void freeCache() {
		imageFileList = new ArrayList<ListItem>();
	}

	/**
	 * Shows imageFileList (filled beforehand, e.g. by ImageUtilInitList) from pos.
	 */
	public static void startImageViewActivity(Activity context, int pos) {
		if (context == null) {
			return;
		}
		measureScreen(context);
		Intent previewIntent = new Intent(context, PictureActivity.class);
		previewIntent.putExtra(ImageUtil.IMAGE_SEL_POS, pos);
		// 1: a code that FileBrowserMain's onActivityResult doesn't answer (3 is its permission screen)
		context.startActivityForResult(previewIntent, 1);
	}

	/**
	 * A nonzero requestCode shows just the given file; zero lists the images in its folder and
	 * opens at the given file.
	 */
	public static void startImageViewActivity(Context context, String filePath, int requestCode,
			boolean bCanDel) {
		if (context == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		imageFileList = new ArrayList<ListItem>();
		int filePos = ImageUtil.listImages(context, filePath, requestCode, imageFileList);
		if (filePos < 0) {
			return;
		}
		measureScreen(context);
		Intent previewIntent = new Intent(context, PictureActivity.class);
		if (!bCanDel)
			previewIntent.putExtra(ImageUtil.IMAGE_CAN_DELETE, false);
		previewIntent.putExtra(ImageUtil.IMAGE_SEL_POS, filePos);
		try {
			// Only an Activity can be started for a result.
			if (requestCode != 0) {
				((Activity) context).startActivityForResult(previewIntent, requestCode);
			} else {
				context.startActivity(previewIntent);
			}
		} catch (Exception e) {
			Util.ToastFactory.getToast(context, R.string.File_NoSuitableProgramToOpen);
		}
	}

	private static void measureScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
