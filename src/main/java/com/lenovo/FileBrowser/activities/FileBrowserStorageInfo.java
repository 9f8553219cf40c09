/*
 * Shows the capacity and free space of one storage volume, picked by the "type" int in the
 * fragment's arguments, and a bar that splits that volume's space into file categories. onCreate
 * reads the type, onCreateView inflates the layout kept in mView, and onActivityCreated fills the
 * bar's slots, computes the sizes and registers a receiver that recomputes them on each
 * DATA_REFRESH broadcast. refreshCategoryInfo reads the volume's total and free bytes, asks
 * CategoryWorkerFactory for each category's size, and gives whatever is left to the "other" slot.
 * onDestroy unregisters the receiver, and bIsDetached turns refreshes into no-ops once the
 * fragment is detached.
 */
package com.lenovo.FileBrowser.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.cleanmode.activity.FileCleanMainActivity;
import com.lenovo.common.ui.CategoryVolume;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.List;

public class FileBrowserStorageInfo extends Fragment{

	public static final String DATA_REFRESH = "data_refresh";
	/**
	 * Each type value names one volume and matches the int that FileBrowserStorageInfoActivity
	 * puts under "type" in each tab's bundle.
	 */
	public static int TYPE_NATIVE = 1;
	public static int TYPE_EXTERNEL = 2;
	public static int TYPE_OTG1 = 3;
	public static int TYPE_OTG2 = 4;
	/**
	 * Stays TYPE_NATIVE only when there are no arguments; a bundle without "type" gives 0, which
	 * matches no volume branch in refreshCategoryInfo.
	 */
	private int mType = TYPE_NATIVE;
	
	private View mView;
	private CategoryVolume mCategoryVolume;
	private Activity mActivity;
    /**
     * Set to false in onAttach and true in onDetach; refreshCategoryInfo does nothing while it is
     * true.
     */
    private boolean bIsDetached = false;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the Util and FileStr lookups and for registering and
        // unregistering the receiver.
        mActivity = activity;
        bIsDetached = false;
        Log.v("FileBrowser", "FileBrowserStorageInfo onAttach ");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("FileBrowser", "FileBrowserStorageInfo onCreate ");
		Bundle bd = getArguments();
		if (bd != null) {
			mType = bd.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Every later findViewById goes through mView, so it has to be set before
		// onActivityCreated calls initCom.
		mView = inflater.inflate(R.layout.toolbox, container, false);
		Log.v("FileBrowser", "FileBrowserStorageInfo onCreateView ");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initCom();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(DATA_REFRESH);
		if(mActivity!=null){
			// The same mActivity is used to unregister in onDestroy, so registration and removal
			// stay paired.
			mActivity.registerReceiver(mBroadcastReceiver, iFilter);
		}
		Log.v("FileBrowser", "FileBrowserStorageInfo onActivityCreated ");
	}

	private void initCom() {
		setupCategoryInfo();
		refreshCategoryInfo();
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DATA_REFRESH)) {
				refreshCategoryInfo();
			}
		}

	};

	/**
	 * set up category info content.
	 */
	private void setupCategoryInfo() {
		// Slot order matters: refreshCategoryInfo writes slot (ordinal minus FB_APP's ordinal) for
		// each category from FB_APP to FB_COMPRESS, then the next slot for "other". So this list
		// must follow that enum order, with the "other" entry last.
		mCategoryVolume = (CategoryVolume) mView.findViewById(R.id.categoryVolumeBar);

		int[] imgs = new int[] { R.drawable.category_bar_apk,
				R.drawable.category_bar_picture, R.drawable.category_bar_document,
				R.drawable.category_bar_music, R.drawable.category_bar_video,
				R.drawable.category_bar_zip, R.drawable.category_bar_other };
		// Parallel to imgs: colors[i] is paired with imgs[i], so both arrays must keep the same
		// length and order.
		int[] colors = new int[] {
				Color.parseColor("#d97f73"),
				Color.parseColor("#5fc0ee"),
				Color.parseColor("#f9d93a"),
				Color.parseColor("#56b4a2"),
				Color.parseColor("#af87f1"),
				Color.parseColor("#517bc7"),
				Color.parseColor("#c8c8c8")
		};

		for (int i = 0, itemsSize = imgs.length; i < itemsSize; i++) {
			mCategoryVolume.addCategory(imgs[i], colors[i]);
		}
	}
	
	/**
	 * Only one of the four type branches can match, because mType holds one value. That branch
	 * adds the volume's sizes to the totals and shows or hides the two capacity lines. The bar and
	 * the category labels are then filled for that volume. The method is public, so it can be
	 * called from outside as well as from the receiver.
	 */
	public void refreshCategoryInfo(){
		if(!bIsDetached){
			// When no branch matches, or the volume's path is null, both totals stay 0 and the
			// bar's full value is set to 0.
			long fullFreeSize = 0;
			long fullSize = 0;
			if (mType == TYPE_NATIVE) {
				String nativePath = Util.getNativeSdCardPath(mActivity);
				if(nativePath != null){
					long availableSize = Util.getAvailableSize(nativePath);
					long totalSize = Util.getTotalSize(nativePath);
					fullFreeSize += availableSize;
					fullSize += totalSize;
					setTextView(R.id.sd_card_capacity,
							formatString((getString(R.string.File_NativeMMCShort) + ": "), FileStr.getFileSizeStr(mActivity, totalSize)));
					setTextView(R.id.sd_card_available,
							formatString((getString(R.string.File_availsize) + ": "), FileStr.getFileSizeStr(mActivity, availableSize)));
					showView(R.id.sd_card_capacity, true);
					showView(R.id.sd_card_available, true);
				}else{
					showView(R.id.sd_card_capacity, false);
					showView(R.id.sd_card_available, false);
				}
			}
			if (mType == TYPE_EXTERNEL) {
				String externelPath = Util.getExternelSdCardPath(mActivity);
				if(externelPath != null){
					long availableSize = Util.getAvailableSize(externelPath);
					long totalSize = Util.getTotalSize(externelPath);
					fullFreeSize += availableSize;
					fullSize += totalSize;
					setTextView(R.id.sd_card_capacity,
							formatString((getString(R.string.File_ExternelMMCShort) + ": "), FileStr.getFileSizeStr(mActivity, totalSize)));
					setTextView(R.id.sd_card_available,
							formatString((getString(R.string.File_availsize) + ": "), FileStr.getFileSizeStr(mActivity, availableSize)));
					showView(R.id.sd_card_capacity, true);
					showView(R.id.sd_card_available, true);
				}else{
					showView(R.id.sd_card_capacity, false);
					showView(R.id.sd_card_available, false);
				}
			}
			
			// Fetched once for both OTG branches: entry 0 is the first OTG volume and entry 1 is
			// the second.
			List<String> mOtgMountPath = Util.getOtgMountPath(mActivity);
			if (mType == TYPE_OTG1) {
				if(mOtgMountPath != null && mOtgMountPath.size() > 0){
					String otgPath = mOtgMountPath.get(0);
					long availableSize = Util.getAvailableSize(otgPath);
					long totalSize = Util.getTotalSize(otgPath);
					fullFreeSize += availableSize;
					fullSize += totalSize;
					setTextView(R.id.sd_card_capacity,
							formatString((getString(R.string.File_ExternelOTG) + ": "), FileStr.getFileSizeStr(mActivity, totalSize)));
					setTextView(R.id.sd_card_available,
							formatString((getString(R.string.File_availsize) + ": "), FileStr.getFileSizeStr(mActivity, availableSize)));
					showView(R.id.sd_card_capacity, true);
					showView(R.id.sd_card_available, true);
				}else{
					showView(R.id.sd_card_capacity, false);
					showView(R.id.sd_card_available, false);
				}
			}
			if (mType == TYPE_OTG2) {
				// Needs at least two entries before get(1) can be called; with only one OTG volume
				// this tab hides its capacity lines.
				if(mOtgMountPath != null && mOtgMountPath.size() > 1){
					String otgPath = mOtgMountPath.get(1);
					long availableSize = Util.getAvailableSize(otgPath);
					long totalSize = Util.getTotalSize(otgPath);
					fullFreeSize += availableSize;
					fullSize += totalSize;
					setTextView(R.id.sd_card_capacity,
							formatString((getString(R.string.File_ExternelOTG) + "1: "), FileStr.getFileSizeStr(mActivity, totalSize)));
					setTextView(R.id.sd_card_available,
							formatString((getString(R.string.File_availsize) + ": "), FileStr.getFileSizeStr(mActivity, availableSize)));
					showView(R.id.sd_card_capacity, true);
					showView(R.id.sd_card_available, true);
				}else{
					showView(R.id.sd_card_capacity, false);
					showView(R.id.sd_card_available, false);
				}
			}
			// The volume's total bytes become the bar's full value, and each category value below
			// is set against it.
			mCategoryVolume.setFullValue(fullSize);
			long size = 0;
			long usedSize = 0;
			int nonCategoryExceptOther = FileGlobal.fTypeMode.FB_APP.ordinal();
			int otherInCategoryIndex = FileGlobal.fTypeMode.FB_COMPRESS.ordinal();
			// Both loop bounds are enum ordinals and the range is inclusive, so FB_COMPRESS is
			// included.
			for (int i = nonCategoryExceptOther; i <= otherInCategoryIndex; i++) {
				// Each category's size is looked up for this fragment's volume type, so each tab
				// shows only its own volume's files.
				size = CategoryWorkerFactory.getSize(i, mType);
				usedSize += size;
				// The ordinal is shifted so that FB_APP lands in bar slot 0.
				setCategoryBarValue(i - nonCategoryExceptOther, size);
				// Unlike the bar, the labels are picked by the unshifted ordinal.
				setCategorySize(i, size);
			}
			
			// whatever is neither free nor in a known category
			size = fullSize - usedSize - fullFreeSize;
			// Example: a total of 64 GB, 20 GB free and 30 GB across the categories leaves 64 − 30
			// − 20 = 14 GB for "other".
			setCategorySize(FileGlobal.fTypeMode.FB_OTHER.ordinal(), size);
			// "Other" takes the slot right after the last one written by the loop.
			setCategoryBarValue(otherInCategoryIndex - nonCategoryExceptOther + 1, size);
			// The animation runs only while the bar is visible.
			if(mCategoryVolume.getVisibility() == View.VISIBLE){
				mCategoryVolume.startAnimation();
			}
		}
	}

	private String formatString(String begin, String end){
		return begin + end;
	}
	
	private void setTextView(int id, String t) {
		TextView text = (TextView) mView.findViewById(id);
		text.setText(t);
	}
	
	/**
	 * GONE, rather than INVISIBLE, lets the hidden capacity lines take up no space in the layout.
	 */
	private void showView(int id, boolean b) {
		if (b) {
			mView.findViewById(id).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(id).setVisibility(View.GONE);
		}
	}

	private void setCategoryBarValue(int index, long size) {
		mCategoryVolume.setCategoryValue(index, size);
	}

	/**
	 * Maps an fTypeMode ordinal to its text view and short label, and writes "Label:" followed by
	 * the short size string. An ordinal that matches no branch leaves both ids at 0, so nothing is
	 * written.
	 */
	private void setCategorySize(int index, long size) {
		int txtId = 0;
		int resId = 0;
		if (index == FileGlobal.fTypeMode.FB_MUSIC.ordinal()) {
			txtId = R.id.category_music_volume;
			resId = R.string.File_Audios_short;
		} else if (index == FileGlobal.fTypeMode.FB_VIDEO.ordinal()) {
			txtId = R.id.category_video_volume;
			resId = R.string.File_Videos_short;
		} else if (index == FileGlobal.fTypeMode.FB_IMAGE.ordinal()) {
			txtId = R.id.category_picture_volume;
			resId = R.string.File_Pictures_short;
		} else if (index == FileGlobal.fTypeMode.FB_DOC.ordinal()) {
			txtId = R.id.category_document_volume;
			resId = R.string.File_Doc_short;
		} else if (index == FileGlobal.fTypeMode.FB_APP.ordinal()) {
			txtId = R.id.category_apk_volume;
			resId = R.string.File_Applications_short;
		} else if (index == FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
			// category_zip_volume
			txtId = R.id.category_zip_volume;
			resId = R.string.File_Compression_short;
		} else if (index == FileGlobal.fTypeMode.FB_OTHER.ordinal()) {
			// category_other_volume
			txtId = R.id.category_other_volume;
			resId = R.string.File_Others_short;
		}

		if (txtId != 0 && resId != 0) {
			setTextView(txtId, formatString((getString(resId) + ":"), FileStr.getFileSizeStrShort(mActivity, size)));
		}

	}

	/**
	 * Parallel to toolclassType: the view tag at index i opens the activity class at the same
	 * index.
	 */
	static final String[] toolListName = {
			"tools",
			"clean"
	};
	
	static final Class<?>[] toolclassType = {
		FileToolsMoreActivity.class,
		FileCleanMainActivity.class
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_MASK removes the pointer-index bits so that the comparison works for
			// multi-touch events too.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_UP) {
				if (v instanceof LinearLayout) {
					String listName = (String) v.getTag();
					int i, itemsSize;
					for (i = 0, itemsSize = toolListName.length; i < itemsSize; i++) {
						if (listName.equals(toolListName[i])) {
							break;
						}
					}
				}
			}
			// Returning false leaves the touch unconsumed, so click handling still runs.
			return false;
		}
	};
	private View.OnClickListener linearLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof LinearLayout) {
				String listName = (String) v.getTag();
				Class<?> className = null;
				int i, itemsSize;
				// After the loop, i is the index of the matching tag, or toolListName.length when
				// no tag matches.
				for (i = 0, itemsSize = toolListName.length; i < itemsSize; i++) {
					if (listName.equals(toolListName[i])) {
						className = toolclassType[i];
						break;
					}
				}
				Intent it = new Intent(mActivity, className);
				startActivity(it);
				// True only when the tag matched the last entry, "clean". A missed lookup leaves i
				// one past the end.
				if (i == (toolListName.length - 1)) {
					if (FileGlobal.bISCANCONNECTNET) {
						AnalyticsTracker.getInstance().trackEvent(
								"CleanActivity", "Enter", null, 0);
					}
				}
			}

		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds the host activity's options menu each time this tab starts.
		mActivity.invalidateOptionsMenu();
		Log.v("FileBrowser", "FileBrowserStorageInfo onStart ");
	}

	@Override
	public void onPause() {
		Log.v("FileBrowser", "FileBrowserStorageInfo onPause ");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("FileBrowser", "FileBrowserStorageInfo onResume ");
	}

	@Override
	public void onStop() {
		Log.v("FileBrowser", "FileBrowserStorageInfo onStop ");
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		bIsDetached = true;
		Log.v("FileBrowser", "FileBrowserStorageInfo onDetach ");
	}

	@Override
	public void onDestroy() {
		if(mActivity!=null){
			// Pairs with the registration in onActivityCreated.
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}
		Log.v("FileBrowser", "FileBrowserStorageInfo onDestroy ");
		super.onDestroy();
	}
}
