/*
 * Filters image or video items into two views. Mode 1 keeps everything that isn't a ListItemPic
 * marked as the user's record, and mode 2 keeps only those records. setTypeMode picks which pair
 * of labels the drawer shows, and the third radio button is hidden.
 */
package com.lenovo.FileBrowser;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.FBReleaseFileListThread;

public   class FBPicListManager  extends FBListManagerBase {

	private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_IMAGE;

	public FBPicListManager(Context context, View view, Fragment fragmentview,
			fbCheckState state) {
		super(context, view, fragmentview, state);
	}

	@Override
	public void freeRes() {

	}

	@Override
	public void setSrcList(List<ListItem> list) {
		super.setSrcList(list);
	}
	
	public void setTypeMode(FileGlobal.fTypeMode mFileType) {
		mTypeMode = mFileType;
	}

	@Override
	public void showSliderDraw(boolean bShow) {
		if (bShow) {
			// Modes other than FB_IMAGE and FB_VIDEO leave whatever labels the buttons already
			// had.
			if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE)
			{
				mRadio1.setText(R.string.File_Pic_Local);
				mRadio2.setText(R.string.File_Pic_Record);
			}
			else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO)
			{
				mRadio1.setText(R.string.File_Video_Local);
				mRadio2.setText(R.string.File_Video_Record);
			}
			mRadio1.setVisibility(View.VISIBLE);
			mRadio2.setVisibility(View.VISIBLE);
			mRadio3.setVisibility(View.GONE);
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mSlidingDrawer.close();
		} else {
			mSlidingDrawer.setVisibility(View.GONE);
		}
	}

	@Override
	public List<ListItem> getResultList() {
		return mResultList;
	}

	@Override
	void generateResultList() {
		// The old result list goes to FBReleaseFileListThread and a new empty one is built, so
		// mode 3, which neither branch handles, yields an empty result.
		FBReleaseFileListThread mReleaseFileListThreadMusic = new FBReleaseFileListThread(
				mResultList);
		mReleaseFileListThreadMusic.start();
			mResultList = new ArrayList<ListItem>();
			if (mfbCheckState == fbCheckState.CHECKSTATE1) {
				int count = mSrcList.size();
				if (count >= 0) {
					for (int i = 0; i < mSrcList.size(); i++) {
						// The category lists hold plain ListItems now: those are no records.
						ListItem item = mSrcList.get(i);
						// Mode 1 is the complement of mode 2, so each item lands in exactly one of
						// them; a plain ListItem, for example, appears only in mode 1.
						if(!(item instanceof ListItemPic) || ((ListItemPic) item).isMyRecord() == false)
						{
							ListItem newitem = null;
							try {
								// Clones keep result items separate from mSrcList, and a failed
								// clone adds null.
								newitem = (ListItem) item.clone();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
							mResultList.add(newitem);
						}
					}
				}
			}
			else if (mfbCheckState == fbCheckState.CHECKSTATE2) {
					int count = mSrcList.size();
					if (count >= 0){
						for (int i = 0; i < mSrcList.size(); i++) {
							ListItem item = mSrcList.get(i);
							if (item instanceof ListItemPic && ((ListItemPic) item).isMyRecord() == true){
								ListItem newitem = null;
								try {
									newitem = (ListItem) item.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								mResultList.add(newitem);
							}
						}
					}
			}
	}

}
