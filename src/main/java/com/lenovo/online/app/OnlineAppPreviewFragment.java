/*
 * Shows the details page for one online app, whose package name, version code, label and author
 * come from the hosting activity's intent. initMainCom wires the action bar, the views and the
 * download button, registers a broadcast receiver, then issues an app-info request whose reply
 * arrives on mOnlineHandler. That handler fills the views, then chains image downloads: the first
 * image becomes the icon and each later one is appended to the screenshot gallery. The download
 * button's text is updated from two sources, broadcasts and a polling thread started once the
 * download service connects, both funnelled through `handler` so the view changes happen on that
 * handler's thread.
 */
package com.lenovo.online.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The hooks below are overrides of the base fragment; initMainCom reads mView, so
 * setMainContentView has to have run before it.
 */
public class OnlineAppPreviewFragment extends OnlinePreviewBaseFragment {
	private ImageView appIcon = null;
	private RatingBar appRatingbar = null;
	private TextView appdownloadtimes = null;
	private TextView appVersion = null;
	private TextView appSize = null;
	private TextView appTime = null;
	private ImageView appPrice = null;
	private Button appDownLoad = null;
	private TextView appSummary = null;

	private Gallery mGallerylarge = null;
	private LargeImageAdapter mLargeadapter;

	/**
	 * Screenshot URLs still to fetch, consumed from the front one per completed image download.
	 */
	private ArrayList<String> mSnapPaths;
	/**
	 * Loaded screenshots that back the gallery adapter; the icon image is never added here.
	 */
	private ArrayList<Drawable> mDrawableList;

	/**
	 * Bundle keys for messages to `handler`; the state-change string also serves as a broadcast
	 * action in the receiver's filter.
	 */
	final private static String HANDLER_SET_APP_STATE_CHANGE = "set_app_state_change";
	final private static String HANDLER_SET_DOWNLOAD_PER = "set_download_per";
	final private static String HANDLER_SET_DOWNLOAD_PACKAGENAME = "set_download_packagename";


	private String mPkgName = null;
	private String mVersioncode = null;
	private String mLabel = null;
	private String mAuthor = null;
	/**
	 * Installed version as reported by OnlineUtils; re-read whenever a package state change
	 * reaches `handler`.
	 */
	private String mHasInstallVersionCode = null;
    
    
	/**
	 * Stays true until the first image arrives, so that image (the icon URL requested first) goes
	 * to appIcon and not the gallery.
	 */
	private boolean bDownLoadAppImage = true;

	private Thread mGetDownloadInfoThread = null;
	
    /**
     * Set while an app-info request is outstanding so requstInfo does not issue a second one;
     * cleared on both success and failure.
     */
    private boolean mOnlineAppInfoRequsted = false;
	private boolean bIsInstalling = false;

	DownloadAppInfo mDownloadAppInfo = null;
	private LinearLayout mDotLayout = null;

    private View mActionView = null;
    private ImageView mActionBackImageView = null;
    private TextView mTitleTextView = null;
    private ImageView mActionSearchImageView = null;
	
	/**
	 * Receives replies from the info, image and download-URL actions; it is created inside
	 * initMainCom before requstInfo runs.
	 */
	private Handler mOnlineHandler;
	
	public static OnlineAppPreviewFragment newInstance(FileGlobal.fTypeMode mode, HomeListItem htmp) {
		OnlineAppPreviewFragment onlineAppPreviewFragment = new OnlineAppPreviewFragment();
		return onlineAppPreviewFragment;
	}
	
	/**
	 * Called from the polling thread and the receiver; posting a Bundle to `handler` moves the
	 * button update onto the thread that created the fragment instead of touching the view here.
	 */
	private void sendUpdateDownloadButtonInfo(String packagName, String value) {
        Bundle bundle = new Bundle();   
        bundle.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, packagName);
        bundle.putString(HANDLER_SET_DOWNLOAD_PER, value); 
        Message message = handler.obtainMessage();
        message.setData(bundle);
        handler.sendMessage(message);  
	}

	/**
	 * Rebuilds the indicator from scratch with the first dot marked selected; a count of zero
	 * leaves the layout empty.
	 */
	private void setDotNum(int num) {
		mDotLayout.removeAllViews();
		for(int i = 0; i < num; i++) {
			ImageView dotImageView = new ImageView(getActivity());
			if(i == 0) {
				dotImageView.setImageResource(R.drawable.ltm_ic_theme_selected);
			}
			else {
				dotImageView.setImageResource(R.drawable.ltm_ic_theme_not_selected);
			}
			dotImageView.setPadding(
					0, 
					0, 
					getResources().getDimensionPixelSize(R.dimen.gap_between_dot), 
					0);
			mDotLayout.addView(dotImageView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * An index outside the child range, such as the -1 a gallery reports with no selection, leaves
	 * every dot unselected.
	 */
	private void setDotImage(int currentSelected) {
		int num = mDotLayout.getChildCount();
		for(int i = 0; i < num; i++) {
			ImageView dot = (ImageView) mDotLayout.getChildAt(i);
			if(i != currentSelected) {
				dot.setImageResource(R.drawable.ltm_ic_theme_not_selected);
			} 
			else {
				dot.setImageResource(R.drawable.ltm_ic_theme_selected);
			}
		}
	}

	/**
	 * Ignores broadcasts for any package other than the one shown, then turns the two accepted
	 * actions into messages for `handler`.
	 */
	private BroadcastReceiver updateInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String packageName = intent.getStringExtra(OnlineUtils.EXTRA_KEYNAME);
			if (!packageName.equals(mPkgName)) {
				return;
			}

			if (action.equals("msg_online_update_text")) {
				//change the app preview package info
				String downloadPer = intent.getStringExtra(OnlineUtils.EXTRA_VALUE);
				sendUpdateDownloadButtonInfo(packageName, downloadPer);
			}
			else if (action.equals(HANDLER_SET_APP_STATE_CHANGE)) {
				// The value stored under the state-change key only needs to be non-null, since
				// `handler` checks for its presence and then re-reads the installed version
				// itself.
				Bundle bundle = new Bundle();   
				bundle.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, packageName);
				bundle.putString(HANDLER_SET_APP_STATE_CHANGE, Intent.ACTION_PACKAGE_ADDED);	
				Message message = handler.obtainMessage();
				message.setData(bundle);  	
				handler.sendMessage(message);	
			}
		}
	};

	/**
	 * A progress string takes priority: when the percent key is present the text is shown as is;
	 * otherwise a state-change key triggers a fresh installed-version lookup and a recomputed
	 * button label.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Messages that arrive after detaching are dropped so no detached views are updated.
			if (bIsDetached) {
				return;
			}
			String percent = bundle.getString(HANDLER_SET_DOWNLOAD_PER);
			if(percent != null) {			
				appDownLoad.setText(percent);		
			}
			else {
				percent = bundle.getString(HANDLER_SET_APP_STATE_CHANGE);
				if (percent != null) {
					String packagename = bundle.getString(HANDLER_SET_DOWNLOAD_PACKAGENAME);
					mHasInstallVersionCode = OnlineUtils.getOnlineAppInstalledVer(mActivity, packagename);
					appDownLoad.setText(OnlineUtils.getDownloadButtonStr(mActivity, mVersioncode, mHasInstallVersionCode));
				}
			}
		}
	};

	@Override
	protected void setMainContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching to the container, which the fragment framework attaches
		// itself.
		mView = inflater.inflate(R.layout.onlineapp_preview_fragment, container, false);	
	}

	/**
	 * Reads the intent extras, binds every view, and only after mOnlineHandler exists starts the
	 * info request, because that request carries the handler that receives its reply.
	 */
	@Override
	protected void initMainCom() {
		Intent intent = mActivity.getIntent();
        mActionView = LayoutInflater.from(mActivity).inflate(R.layout.onlineapp_preview_actionbar, null);
		mActivity.getActionBar().setCustomView(mActionView);
		
        mActionBackImageView = (ImageView)mActionView.findViewById(R.id.actionbarBackImage);
        mActionSearchImageView = (ImageView)mActionView.findViewById(R.id.actionbarSearch);
        mTitleTextView = (TextView)mActionView.findViewById(R.id.actionbarTitle);
        
        mActionBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
        	
        });
        
        mActionSearchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, OnlineAppSearchActivity.class);
				// The search screen is started as a new task; a missing activity is only logged.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mActivity.startActivity(i);
				} catch (ActivityNotFoundException ex) {
						Log.e("FileBrowser", "onClick, can't start OnlineAppSearchActivity!" + ex);
				}
			}
        	
        });
		
		// Absent extras leave these null; mPkgName is also the key used to filter broadcasts and
		// polled updates.
		mPkgName = intent.getStringExtra("packagename");
		mVersioncode = intent.getStringExtra("versioncode");
		mLabel = intent.getStringExtra("label");
		mAuthor = intent.getStringExtra("author");
		mDrawableList = new ArrayList<Drawable>();

		appIcon = (ImageView) mView.findViewById(R.id.preview_icon);
		appRatingbar = (RatingBar) mView.findViewById(R.id.preview_ratingbar);
		appdownloadtimes = (TextView) mView.findViewById(R.id.preview_downloadtimes);
		appVersion = (TextView) mView.findViewById(R.id.preview_version);
		appSize = (TextView) mView.findViewById(R.id.preview_size);
		appTime = (TextView) mView.findViewById(R.id.preview_time);
		appPrice = (ImageView) mView.findViewById(R.id.preview_price_image);
		appSummary = (TextView) mView.findViewById(R.id.preview_summary);
		
		mHasInstallVersionCode = OnlineUtils.getOnlineAppInstalledVer(mActivity, mPkgName);
		appDownLoad = (Button) mView.findViewById(R.id.preview_downloadButton);
		// When either version is unknown the button keeps the text from its layout until a later
		// update arrives.
		if(mHasInstallVersionCode != null && mVersioncode != null) {	
			String str = OnlineUtils.getDownloadButtonStr(mActivity, mVersioncode, mHasInstallVersionCode);
			appDownLoad.setText(str);
		}
		
		if (appDownLoad != null) {
		    appDownLoad.setClickable(true);
		    appDownLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Three outcomes: when no network is available a toast appears; otherwise
					// either a download is started or the installed app is launched. Both of the
					// latter read mDownloadAppInfo, which is only assigned after a successful info
					// reply.
					boolean bNeedDownload = true;
					if(mHasInstallVersionCode != null && mVersioncode != null ) {
						// An installed version at or above the offered one opens the app instead of
						// downloading it.
						if (OnlineUtils.compareVersion(mHasInstallVersionCode, mVersioncode) >= 0) {
							bNeedDownload = false;
						}
					}

					if (bNeedDownload) {
						if (bIsInstalling) {
							bNeedDownload = false;
						}
					}
					if(bNeedDownload) {
						if(!OnlineUtils.isNetworkConnected(mActivity)) {
							Util.ToastFactory.getToast(mActivity, R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE);
						} else {
							// The download URL comes back as message 5 on mOnlineHandler, which
							// hands it to the download service; a failure arrives as message 6 and
							// is only logged.
							DownloadAppAction action = DownloadAppAction.getInstance(mActivity, mDownloadAppInfo.getAppName(),
									mDownloadAppInfo.getAppPackageName(),
									mDownloadAppInfo.getAppVersionCode(), 
									"",
									"",
									"",
									mOnlineHandler);
								action.doAction();
						}
					} else {
						OnlineUtils.startActivityFrompackageName(mActivity, mDownloadAppInfo.getAppPackageName());
					}
				}
		    	
		    });
		}
		
		mDotLayout = (LinearLayout)mView.findViewById(R.id.dot);
		mDotLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_top_down_dotview), 
						   0, getResources().getDimensionPixelSize(R.dimen.padding_top_down_dotview));
		
		mGallerylarge = (Gallery) mView.findViewById(R.id.onlineapp_preview_gallery);
		// The adapter reads mDrawableList directly, so the gallery starts empty and grows as
		// screenshots arrive.
		mGallerylarge.setAdapter(new LargeImageAdapter(getActivity()));
		mLargeadapter = (LargeImageAdapter) mGallerylarge.getAdapter();
		mGallerylarge.setSpacing(30);
		mGallerylarge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.i("FileBrowser", "largegallery onItemSelected position = " + position);
				// Forces getView to run again for the visible items before the dots are moved to
				// the new position.
				mLargeadapter.notifyDataSetChanged();
				setDotImage(position);
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
		// Registered here and unregistered in destroyRes; the two calls have to stay paired.
		IntentFilter app_filter = new IntentFilter("msg_online_update_text");
		app_filter.addAction(HANDLER_SET_APP_STATE_CHANGE);
		mActivity.registerReceiver(updateInfoReceiver, app_filter);
		

		// Shows the base class's current mode before the request; the reply handlers switch to the
		// list or network-error mode.
		showViewByMode();
		mOnlineHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (bIsDetached) {
					return;
				}
				switch (msg.what) {
					case 3: // app info request succeeded
						int code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_SUCCESS, code = :" + code);
						if(mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mDownloadAppInfo = (DownloadAppInfo)msg.obj;
						mSnapPaths = mDownloadAppInfo.getAppSnapPaths();
	
						if(bDownLoadAppImage) {
							StartImageDownLoad(mDownloadAppInfo.getAppIconAddr(), 
											   mDownloadAppInfo.getAppPackageName(),
											   mDownloadAppInfo.getAppVersionCode());
						}
	
						mTitleTextView.setText(mDownloadAppInfo.getAppName());
						
						float starF = 0;
						String star = mDownloadAppInfo.getAppStarLevel();
						if(star != null){
							// Float.valueOf throws on text that is not a number; a null star level
							// leaves the rating at 0.
							starF = Float.valueOf(star);
						}
	
						appRatingbar.setRating(starF);
						appdownloadtimes.setText(mDownloadAppInfo.getAppDownloadRate());
						String temptime = mDownloadAppInfo.getAppPublishdate();
						// Keeps the text before the first space, so "abc def" becomes "abc"; index
						// > 0 means a leading space keeps the whole string.
						if(!TextUtils.isEmpty(temptime)) {
							int index = temptime.indexOf(" ");
							if(index > 0) {
								temptime = temptime.substring(0, index);
							}
						}			
						appVersion.setText(getText(R.string.File_Version) + " " + mDownloadAppInfo.getAppVersion());
						// Long.valueOf throws on a null or non-numeric size string.
						appSize.setText(getText(R.string.File_Size) + " " + FileStr.getFileSizeStr(mActivity, Long.valueOf(mDownloadAppInfo.getAppSize())));
						appTime.setText(getText(R.string.File_Time) + " " + temptime);
						appSummary.setText(mDownloadAppInfo.getAppDescription());
	
						mOnlinAppMode = OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_LIST;
						mOnlineAppInfoRequsted = false;
						showViewByMode();
						break;
					case 4: // app info request failed
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_FAIL, code = :" + code);
						if(mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mOnlinAppMode = OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_NETERROR;
						showViewByMode();
						mOnlineAppInfoRequsted = false;
						break;
					case 5: // download url received
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code);
						AppDownlaodUrl ti = (AppDownlaodUrl)msg.obj;
						Log.v("FileBrowser", "msecOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code + ", ti.getDownurl() = :" + ti.getDownurl());
						// If the download service is not yet bound the URL is dropped and nothing
						// is downloaded.
						if(monlineDownloadService != null){
							monlineDownloadService.StartAppDownLoad(ti.getDownurl(), ti.getAppName(), OnlineUtils.fileType.FT_LEAPP, ti.getAppPackageName());
						}
						break;
					case 6: // download url request failed
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_FAIL, code = :" + code);
						break;
					case 7: // image downloaded
						code = msg.arg1;
						ImageInfo imageInfo = (ImageInfo)msg.obj;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_SUCCESS, code = :" + code);
						Drawable draw = imageInfo.getImageDrawable();
						if(bDownLoadAppImage) {
							appIcon.setImageDrawable(draw);
							bDownLoadAppImage = false;
						} else {
							mDrawableList.add(draw);
							mLargeadapter.notifyDataSetChanged();
						}
						// Each finished image triggers the next request, so images load one at a
						// time in list order. With paths [a, b, c], the icon reply requests a, a's
						// reply requests b, and so on: four image replies in total. A failed image
						// (message 8) breaks the chain and the rest are never fetched.
						if(mSnapPaths != null && mSnapPaths.size() > 0){
							StartImageDownLoad(mSnapPaths.get(0),imageInfo.getAppPackageName(), imageInfo.getAppVersionCode());
							mSnapPaths.remove(0);
						}
						// The dots are rebuilt after every image, one per loaded image, with the
						// gallery's current selection marked.
						setDotNum(mDrawableList.size());
						setDotImage(mGallerylarge.getSelectedItemPosition());
						break;
					case 8: // image download failed
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_FAIL, code = :" + code);
						break;
					default:
						break;
				}
			}
		};
		requstInfo();
		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().trackEvent("OnlineAppPreviewActivity", "Enter", null, 0);
		}
	}

	@Override
	protected void destroyRes() {
		// Balances the registration in initMainCom.
		mActivity.unregisterReceiver(updateInfoReceiver); 
	}

	/**
	 * Gallery adapter with one item per entry of mDrawableList, using the position as the id.
	 */
	private class LargeImageAdapter extends BaseAdapter implements ListAdapter,
			SpinnerAdapter {
		private LayoutInflater mLayoutInflater;

		LargeImageAdapter(Activity c) {
			mLayoutInflater = c.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mDrawableList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDrawableList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			int currentselected = mGallerylarge.getSelectedItemPosition();
			if (position == currentselected) {
				view = mLayoutInflater.inflate(R.layout.lenovogallery_item_large, parent, false);
			}else{
				view = mLayoutInflater.inflate(R.layout.lenovogallery_item_large, parent, false);
			}

			ImageView image = (ImageView) view.findViewById(R.id.wallpaper_image_large);
			Log.i("FileBrowser", "large getview mWallpaperDrawableList.size() = " + mDrawableList.size()
					+ "current position = " + position);
			Drawable draw = mDrawableList.get(position);
	
			image.setImageDrawable(draw);
			// FIT_XY stretches each screenshot to the item's bounds without keeping its aspect
			// ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			return view;
		}

	}

	/**
	 * The result comes back on mOnlineHandler as message 7 with an ImageInfo, or as message 8 on
	 * failure.
	 */
	public void StartImageDownLoad(String url, String packagename, String versioncode) {
		ImageAction action = ImageAction.getInstance(mActivity, mOnlineHandler, url, packagename, versioncode);
		Log.v("FileBrowser", "StartImageDownLoad url = " + url);
		action.doAction();
	}

	/**
	 * Returns true only when a new request was issued, and false while an earlier one is still
	 * pending.
	 */
	@Override
	protected boolean requstInfo() {
		boolean bIsDownloading = false;
		if(!mOnlineAppInfoRequsted) {
			AppInfoAction5 action = AppInfoAction5.getInstance(mActivity, mPkgName, mVersioncode,
					mLabel, "", mOnlineHandler);
			action.doAction();
			mOnlineAppInfoRequsted = true;
			bIsDownloading = true;
		}
		return bIsDownloading;
	}

	/**
	 * Once the service is bound, shows the installing text if the service reports this package as
	 * installing, then starts the low-priority polling thread that keeps the button text current.
	 */
	@Override
	protected void downloadServiceConnected() {
		downloadReference = monlineDownloadService.getDownloadingReference(mPkgName);
		if(monlineDownloadService.bIsInstalling(mPkgName)){
			sendUpdateDownloadButtonInfo(mPkgName,getString(R.string.File_Installing));
		}
		
		mGetDownloadInfoThread = new Thread(new getDownLoadInfoThread());
		mGetDownloadInfoThread.setPriority(Thread.MIN_PRIORITY);
		mGetDownloadInfoThread.start();
	}
	
	/**
	 * Every 2000 ms until the fragment detaches, scans the service's update list and forwards the
	 * first entry whose key matches mPkgName. An exception in one pass is printed and polling
	 * continues.
	 */
	class getDownLoadInfoThread implements Runnable {
		public void run() {
			try {
				while (!bIsDetached) {
					try {
						Log.v("FileBrowser", "OnlineAppPreviewFragment getDownLoadInfoThread downloadReference = " + downloadReference);
						if(monlineDownloadService != null){
							List<onlineDownloadService.updateInfo> list = monlineDownloadService.getUpdateInfo();
							for (int i = 0; i < list.size(); i++) {
								onlineDownloadService.updateInfo itemPackage = list.get(i);
								if (itemPackage.key != null) {
									if (itemPackage.key.equals(mPkgName)) {
										sendUpdateDownloadButtonInfo(itemPackage.key, itemPackage.value);
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The sleep sits outside the inner try, so an interrupt ends the loop rather
					// than being swallowed by the per-pass catch.
					Thread.sleep(2000);
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
