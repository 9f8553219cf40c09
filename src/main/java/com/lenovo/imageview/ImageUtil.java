/*
 * Shares viewer state through static fields and launches ImageViewActivity. Callers fill
 * imageFileList, either as a copy of a given list or by scanning a folder with listImages, and
 * pass the start index in the IMAGE_SEL_POS extra. The screen size fields are written by the
 * viewer activities and read by GalleryEx when deciding between panning and gallery scrolling.
 * Because these values are static, they are shared across launches, and the last writer wins.
 */
package com.lenovo.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    public static final String IMAGE_SEL_POS = "image_sel_pos";
    public static final String IMAGE_CAN_DELETE = "image_can_delete";
    // image list
    public static List<ListItem> imageFileList = new ArrayList<ListItem>();
    /**
     * Zero until an activity's initViews runs; GalleryEx compares the image size against these
     * values.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int sTOOLBARANIMATIONDURATION = 500;
    public static String sGIFSUFFIXLENOVO = "gif_suffix";
    public static final int sGifMaxWidth = 1280;
    /** Max width for large images */
    public static int sLargeImageMaxWidth = 1920;
    /**
     * Index computed by the latest path-based launch; it is overwritten on every call.
     */
    private static int filePos = 0;

    private ImageUtil() {
    }

    public static void startImageViewActivity(Activity context, List<ListItem> list, int pos) {
        if (context == null || list == null) {
            return;
        }

        // Stores a copy of the caller's list, so later changes by the caller do not affect the
        // viewer.
        imageFileList = Util.cloneNewFileList(list);

        Intent previewIntent = new Intent(context, ImageViewActivity.class);
        previewIntent.putExtra(IMAGE_SEL_POS, pos);
        context.startActivityForResult(previewIntent, 3);
    }

    /**
     * Reuses whatever imageFileList already holds and only passes the index.
     */
    public static void startImageViewActivity(Activity context, int pos) {
        if (context == null) {
            return;
        }

        Intent previewIntent = new Intent(context, ImageViewActivity.class);
        previewIntent.putExtra(IMAGE_SEL_POS, pos);
        context.startActivityForResult(previewIntent, 3);
    }

    public static void startImageViewActivity(Context context, String filePath, int requestCode,
            boolean bCanDel) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        // A fresh list replaces the shared one before scanning, even when the scan then fails and
        // nothing is launched.
        imageFileList = new ArrayList<ListItem>();
        filePos = listImages(context, filePath, requestCode, imageFileList);
        if (filePos < 0) {
            return;
        }

        Intent previewIntent = new Intent(context, ImageViewActivity.class);
        // The extra is present only when deletion is disallowed; when it is absent, the receiver
        // applies its own default.
        if (!bCanDel)
            previewIntent.putExtra(IMAGE_CAN_DELETE, false);
        previewIntent.putExtra(IMAGE_SEL_POS, filePos);
        try {
            // With a nonzero request code, the context is cast to Activity; a non-Activity context
            // throws here, and the catch turns that into the same toast.
            if (requestCode != 0) {
                ((Activity) context).startActivityForResult(previewIntent, requestCode);
            } else {
                context.startActivity(previewIntent);
            }
        } catch (Exception e) {
            Util.ToastFactory.getToast(context, R.string.File_NoSuitableProgramToOpen);
        }
    }

    /**
     * Fills list for a viewer and gives the index to open at, or -1 when the folder can't be
     * listed.
     */
    public static int listImages(Context context, String filePath, int requestCode, List<ListItem> list) {
        int filePos = 0;
        // A nonzero request code shows only the given file, at index 0.
        if (requestCode != 0) {
            ListItem item = new ListItem(filePath, FileBrowserIcon.dGridViewDefault);
            item.setText(new File(filePath).getName());
            list.add(item);
        } else {
            File file = new File(filePath);
            File[] fileList = null;
            try {
                // A path with no parent gives a null parent, which the File constructor rejects;
                // -1 is then returned.
                fileList = new File(file.getParent()).listFiles();
            } catch (Exception e) {
                fileList = null;
            }
            if (fileList == null) {
                return -1;
            }

            // The order follows listFiles, which is unsorted. Entries are kept only when their
            // MIME type is an image type.
            for (int i = 0; i < fileList.length; i++) {
                String itemPath = fileList[i].getAbsolutePath();
                String mimeType = FileStr.getMimeType(context, itemPath);
                if (FileStr.isImageFile(mimeType)) {
                    ListItem item = new ListItem(itemPath, FileBrowserIcon.dGridViewDefault);
                    item.setText(fileList[i].getName());
                    list.add(item);
                    // If the path is not found among the images, filePos stays 0 and the viewer
                    // opens the first image.
                    if (itemPath.equals(filePath)) {
                        filePos = list.size() - 1;
                    }

                    // Scanning stops once the list exceeds 1500 entries, so a file beyond that
                    // point is not listed and the viewer opens at 0.
                    if (list.size() > 1500) {
                        break;
                    }
                }
            }
        }
        return filePos;
    }
}
