/*
 * Shared base for list managers that filter mSrcList into mResultList according to one of three
 * check states chosen through radio buttons in a sliding drawer. Each change of source list or
 * radio selection shows a loading dialog and starts a FBGenerateInfoThread. That thread runs the
 * subclass's generateResultList off the calling thread and then messages mHandler. The handler
 * dismisses the dialog and passes mResultList to the fragment, which must implement
 * OnUpdateApkListListener. Views, listeners and the handler exist only when a root view is given.
 */
package com.lenovo.FileBrowser;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;

import java.util.ArrayList;
import java.util.List;
import com.lenovo.common.util.ListItem;

abstract class FBListManagerBase {

	public Handler mHandler;

	public Context mContext = null;

	public SlidingDrawer mSlidingDrawer;
	public RadioButton mRadio1;
	public RadioButton mRadio2;
	public RadioButton mRadio3;
	public ImageView mSlideImageView;
	public View mRootView = null;
	public RadioGroup mRadioGroup = null;
	public ProgressDialog mProgressDialog = null;

	public List<ListItem> mResultList;
	public List<ListItem> mSrcList;
	public OnUpdateApkListListener OnUpdateApkListListener = null;
	public fbCheckState mfbCheckState = fbCheckState.CHECKSTATE1;

	public enum fbCheckState {
		CHECKSTATE1, CHECKSTATE2, CHECKSTATE3
	}

	public FBListManagerBase() {
	}

	public FBListManagerBase(Context context, View view, Fragment fragmentview,
			fbCheckState state) {
		mContext = context;
		mRootView = view;
		// A non-null fragment that doesn't implement the interface makes this cast throw
		// ClassCastException.
		OnUpdateApkListListener = (OnUpdateApkListListener) fragmentview;
		mResultList = new ArrayList<ListItem>();
		if (mRootView != null) {
			mSlidingDrawer = (SlidingDrawer) mRootView
					.findViewById(R.id.slidingDrawer);
			mSlideImageView = (ImageView) mRootView
					.findViewById(R.id.slidinghandle);
			mRadioGroup = (RadioGroup) mRootView
					.findViewById(R.id.slidingRadioGroup);
			mRadio1 = (RadioButton) mRootView.findViewById(R.id.slidingcheck1);
			mRadio2 = (RadioButton) mRootView.findViewById(R.id.slidingcheck2);
			mRadio3 = (RadioButton) mRootView.findViewById(R.id.slidingcheck3);
			// The listener is removed before the initial setChecked so that restoring the given
			// state doesn't start a regeneration, and it is attached afterwards.
			mRadioGroup.setOnCheckedChangeListener(null);
			// Without a root view the state stays CHECKSTATE1 whatever was passed.
			mfbCheckState = state;
			if (mfbCheckState == fbCheckState.CHECKSTATE1) {
				mRadio1.setChecked(true);
			} else if (mfbCheckState == fbCheckState.CHECKSTATE2) {
				mRadio2.setChecked(true);
			} else if (mfbCheckState == fbCheckState.CHECKSTATE3) {
				mRadio3.setChecked(true);
			}
			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (checkedId == mRadio1.getId()) {
								Log.v("FileBrowser",
										"onCheckedChanged mRadio1");
								mfbCheckState = fbCheckState.CHECKSTATE1;
							} else if (checkedId == mRadio2.getId()) {
								Log.v("FileBrowser",
										"onCheckedChanged mRadio2");
								mfbCheckState = fbCheckState.CHECKSTATE2;
							} else if (checkedId == mRadio3.getId()) {
								Log.v("FileBrowser",
										"onCheckedChanged mRadio3");
								mfbCheckState = fbCheckState.CHECKSTATE3;
							}
							// Any open loading dialog is dismissed first so only one is shown. The
							// new one is indeterminate and can't be cancelled, and it closes only
							// when the handler gets the thread's message.
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							mProgressDialog = ProgressDialog.show(mContext, "",
									mContext.getString(R.string.File_Loading),
									true, false);
							new FBGenerateInfoThread().start();
						}
					});
			mSlidingDrawer
					.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

						@Override
						public void onDrawerClosed() {
							mSlideImageView
									.setImageResource(R.drawable.sliderdraw_button_down);
						}
					});
			mSlidingDrawer
					.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

						@Override
						public void onDrawerOpened() {
							mSlideImageView
									.setImageResource(R.drawable.sliderdraw_button_up);
						}
					});
			// The Handler binds to the looper of the thread running the constructor, so the
			// dismissal and the listener call happen there rather than on the worker thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					String bStartStr = data
							.getString("update_generationinfoover");
					// The worker stores an empty string under this key, so the null check only
					// filters out messages without it.
					if (bStartStr != null) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						if (OnUpdateApkListListener != null) {
							OnUpdateApkListListener
									.OnUpdateApkList(mResultList);
						}
					}
				}
			};
		}
	}

	abstract void freeRes();

	public void setSrcList(List<ListItem> list) {
		mSrcList = list;
		Log.v("FileBrowser", "setSrcList begin");
		// A null list is stored but starts no generation, leaving mResultList as it was.
		if (mSrcList != null) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = ProgressDialog.show(mContext, "",
					mContext.getString(R.string.File_Loading), true, false);
			new FBGenerateInfoThread().start();
		}
		Log.v("FileBrowser", "setSrcList out");
	}

	public List<ListItem> getResultList() {
		return mResultList;
	}

	public fbCheckState getCheckState() {
		return mfbCheckState;
	}

	abstract void showSliderDraw(boolean bShow);

	abstract void generateResultList();

	public interface OnUpdateApkListListener {
		void OnUpdateApkList(List<ListItem> list);
	}

	public class FBGenerateInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			// generateResultList replaces mResultList on this thread before the message is sent,
			// so the handler delivers the newly built list.
			generateResultList();
			Bundle data = new Bundle();
			data.putString("update_generationinfoover", "");
			Message msg = mHandler.obtainMessage();
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

		@Override
		public void start() {
			super.start();
		}
	}
}
