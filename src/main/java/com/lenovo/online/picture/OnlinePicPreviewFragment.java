/*
 * Shows one picture at a time from the shared list onlinePicUtils.mPicPreviewList, starting at the
 * intent's "attr_pic_sel" index, and lets the user swipe between pictures, download the picture,
 * open its source, or set it as wallpaper. requstInfo shows a cached thumbnail and starts one
 * ImageAction for the full image; replies arrive on mOnlineHandler as what 7 or 8. Wallpaper
 * results and download progress both reach the main-thread `handler` as Bundle messages. mSelPos,
 * mLargeDrawable, mOnlineLargePicRequsted and bIsSetWallpapering are shared by the listeners, the
 * handlers and requstInfo. initMainCom must run before any listener fires, and destroyRes undoes
 * its receiver registration.
 */
package com.lenovo.online.picture;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.online.app.ImageAction;
import com.lenovo.online.app.ImageInfo;
import com.lenovo.online.app.OnlineBaseFragment;
import com.lenovo.online.app.OnlinePreviewBaseFragment;
import com.lenovo.online.app.OnlineUtils;
import com.lenovo.online.app.onlineDownloadService;

import java.util.ArrayList;
import java.util.List;

public class OnlinePicPreviewFragment extends OnlinePreviewBaseFragment {
	private ImageView mFBImageButton = null;
	/**
	 * Shared with onlinePicUtils, not copied; mSelPos indexes into it.
	 */
	private ArrayList<AmsPic> mPicList = null;
	private int mSelPos = 0;
	/**
	 * String form of the selected picture's ID, set by updateCommonView and matched against update
	 * keys by the polling thread.
	 */
	private String mSelPicID = null;
	private ProgressDialog mProgressDialog = null;
	private float mLargeImageTouchDownX = 0;
	/**
	 * True from the moment an ImageAction is issued until its reply (what 7 or 8) arrives, so that
	 * at most one large-image request is in flight.
	 */
	private boolean mOnlineLargePicRequsted = false;
	/**
	 * True from a wallpaper click until the "set_wallpaper" result reaches handler; image replies
	 * check it to start the deferred wallpaper thread.
	 */
	private boolean bIsSetWallpapering = false;
	
	private static final String HANDLER_SET_DOWNLOAD_PACKAGENAME = "set_download_packagename";
	private static final String HANDLER_SET_DOWNLOAD_PER = "set_download_per";
	
	/**
	 * Forwards download progress only for the selected picture: the broadcast's key must equal the
	 * name getFileNameFromUrl derives from that picture's URL, which is the same name the download
	 * button passes to StartPicDownLoad.
	 */
	private BroadcastReceiver updateInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String packageName = intent.getStringExtra(OnlineUtils.EXTRA_KEYNAME);
			AmsPic item = mPicList.get(mSelPos);
			String url = getCorrectPicUrl(mActivity, item);

			String name = getFileNameFromUrl(url);
			if (packageName.equals(name) && action.equals("msg_online_update_text")) {
				String downloadPer = intent.getStringExtra(OnlineUtils.EXTRA_VALUE);
				sendUpdateDownloadButtonInfo(packageName, downloadPer);
			}
		}
	};
	
	/**
	 * Packs the key and progress into a Bundle for handler, so callers on other threads, such as
	 * the polling thread, have the update handled on handler's thread.
	 */
	private void sendUpdateDownloadButtonInfo(String packagName, String value) {
		Bundle b = new Bundle();
		b.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, packagName);
		b.putString(HANDLER_SET_DOWNLOAD_PER, value);
		Message m = handler.obtainMessage();
		m.setData(b);
		handler.sendMessage(m);
	}
	
	/**
	 * Replies go to mOnlineHandler, so they take the same success (7) and failure (8) paths as
	 * requstInfo's requests.
	 */
	public void StartImageDownLoad(String url,String pkgName,String code)
	{
		ImageAction imageAction = ImageAction.getInstance(mActivity,mOnlineHandler,url,pkgName,code);
		Log.v("FileBrowser","OnlinePicPreviewFragment StartImageDownLoad url = "+url);
		imageAction.doAction();
	}
	
	/**
	 * Switches to list mode and refreshes the views.
	 */
	private void showFileList()
	{
		mOnlinAppMode = OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_LIST;
		showViewByMode();
	}
	/**
	 * Both arguments are ignored; the selection comes from the activity intent in initMainCom.
	 */
	public static OnlinePicPreviewFragment newInstance(FileGlobal.fTypeMode rootType,HomeListItem categoryListItem) {
		OnlinePicPreviewFragment instance = new OnlinePicPreviewFragment();		
		return instance;
	}
	
	@Override
	protected void setMainContentView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.onlinepic_preview_fragment, container, false);
	}
	/**
	 * Reloads every resource-backed string after a configuration change, because the views keep
	 * the text set under the old configuration.
	 */
	public void disposeConfigurationChanged(Configuration newConfig)
	{
		updateCommonView();
		mBtn_setwallpaper.setText(R.string.File_SetWallPaper);
		mErrorMsg.setText(R.string.network_connct_fail);
		mErrorSummary.setText(R.string.network_connct_introduction);
		mLoadingText.setText(R.string.settings_safetylegal_activity_loading);
	}
	
	private TextView mTitleView;
	private TextView mTextViewDownloadTimes;
    private Button mBtn_setwallpaper;
    private TextView mTextViewSource;
    private ImageView mLargePic;
    
    private Drawable mLargeDrawable;
    /**
     * Also refreshes mSelPicID, so it must run after every change of mSelPos.
     */
    private void updateCommonView()
    {
    	AmsPic item = mPicList.get(mSelPos);
		mSelPicID = String.valueOf(item.getPicID());
		mTitleView.setText(item.getName());
		mTextViewDownloadTimes.setText(getString(R.string.File_DownloadTimes) + " " + String.valueOf(item.getRank()));
		mTextViewSource.setText(getString(R.string.File_Author)+" "+item.getAuthor());  
    }
    public static String getFileNameFromUrl(String httpUrl)
    {
    	String fileName = null;
    	String url = httpUrl.toLowerCase();
		int extIndex = url.lastIndexOf('/');
		int strLen = url.length();
		if (extIndex >0 && extIndex < strLen-1) {
			fileName = FileStr.getFileNameNoExt(url.substring(extIndex+1, strLen));
		}
		return fileName;
    }
    
	 @Override
	protected void initMainCom() {
    	Intent it = mActivity.getIntent();
    	mFBImageButton = (ImageView)mView.findViewById(R.id.downloadButton);
        mFBImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AmsPic item = mPicList.get(mSelPos);
				String url = getCorrectPicUrl(mActivity, item);
				if (!TextUtils.isEmpty(url)) {
					if (monlineDownloadService != null) {
						// This name is the key the update receiver later compares against, tying
						// progress broadcasts to this picture.
						String name = getFileNameFromUrl(url);
						Log.v("FileBrowser","OnlinePicPreviewFragment name = "+name);
						boolean bResult = monlineDownloadService.StartPicDownLoad(url,item.getName(),
								OnlineUtils.fileType.FT_IMAGE,name,false);
						if(bResult)
						{
							Util.ToastFactory.getToast(mActivity, R.string.File_Downloading);
							// Runs only when the service accepted the download, and reports the
							// picture by its ID.
							CategoryPicDownloadStatusAction categoryAction=CategoryPicDownloadStatusAction.getInstance(mActivity,mOnlineHandler,null,item.getPicID());
							categoryAction.doAction();
						}
					}
				}
			}
		});
        
        mTitleView = (TextView)mView.findViewById(R.id.content_title);
        mTextViewDownloadTimes = (TextView) mView.findViewById(R.id.content_downloadtimes);
        
        mBack = (ImageView)mView.findViewById(R.id.multi_back);
        mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();
			}
        });
		
        mSelPos = it.getIntExtra("attr_pic_sel", 0);
        mPicList = onlinePicUtils.mPicPreviewList;
        
        mLargePic = (ImageView)mView.findViewById(R.id.preview_largePic);
        mLargePic.setOnTouchListener(largeImageOnTouchListener);
        
        mTextViewSource = (TextView) mView.findViewById(R.id.preview_source);
        mTextViewSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Maps the author name to an entry in onlinePicUtils.picSources by exact match and
				// downloads that source's URI as an APK; nothing happens if the author is empty or
				// has no match.
				AmsPic item = mPicList.get(mSelPos);
				String source = item.getAuthor();
				String uri = null;
				Log.v("FileBrowser","OnlinePicPreviewFragment source = "+source);
				if (!TextUtils.isEmpty(source)) {
					for (int i=0; i<onlinePicUtils.picSources.length; i++) {
						if (source.equals(onlinePicUtils.picSources[i].name)) {
							uri = onlinePicUtils.picSources[i].uri;
							break;
						}
					}
				}
				if (!TextUtils.isEmpty(uri) && null != monlineDownloadService) {
					Log.v("FileBrowser","OnlinePicPreviewFragment uri = "+uri);
					monlineDownloadService.StartAppDownLoad(uri, source,
							OnlineUtils.fileType.FT_APK, source);
				}
			}
		});
        mBtn_setwallpaper = (Button) mView.findViewById(R.id.preview_setwallpaper);
        mBtn_setwallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a large image yet, a request is started if none is pending, and the dialog
				// and flag below are set. The wallpaper thread then starts from mOnlineHandler when
				// the image request succeeds or fails.
				if (mLargeDrawable != null) {
					new FBSetWWallpaperThread(mActivity,handler,((BitmapDrawable)mLargeDrawable).getBitmap()).start();
					if(FileGlobal.bISCANCONNECTNET)
						AnalyticsTracker.getInstance().trackEvent("OnlinePicFragment", "setwallpaper", null, 0);
				} else if (!mOnlineLargePicRequsted && !requstInfo()) {
					new FBSetWWallpaperThread(mActivity,handler,null).start();
				}
				// The dialog is shown on every click, even when the thread was started in the
				// branch above. It is dismissed only when a "set_wallpaper" result reaches
				// handler.
				if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mProgressDialog = ProgressDialog.show(mActivity,
                        "", getString(R.string.File_SetWallPapering), true, false);
                bIsSetWallpapering = true;
			}
		});

        
        IntentFilter app_filter = new IntentFilter("msg_online_update_text");
        app_filter.addAction("set_app_state_change");
        // Unregistered in destroyRes; "set_app_state_change" is also registered, but the receiver
        // acts only on "msg_online_update_text".
        mActivity.registerReceiver(updateInfoReceiver, app_filter);
        showViewByMode();
        mOnlineHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(!bIsDetached)
				{
					switch (msg.what) {
					case 7: // large image request succeeded
                 	    // Cleared first so that requstInfo, called below for a mismatched reply,
                 	    // can issue a new request.
                 	    mOnlineLargePicRequsted = false;
						int code = msg.arg1;
                 	    ImageInfo imageInfo = (ImageInfo)msg.obj;
                 	    Log.v("FileBrowser", "OnlinePicPreviewFragment, handleMessage MSG_REQUST_IMAGE_SUCCESS, code = :"+code);
                 	    
                 	    if (mLargePic != null) {
							mLargePic.setImageDrawable(null);
						}
                 	    // Releases the previous large image only after the view has stopped
                 	    // showing it.
                 	    freeRes();
                 	    mLargeDrawable = imageInfo.getImageDrawable();
                 	   	// requstInfo passes the picture ID as the package name, so this identifies
                 	   	// which picture the reply is for.
                 	   	String pidID = imageInfo.getAppPackageName();
                 	    AmsPic item = mPicList.get(mSelPos);
     					// A mismatch means the user moved to another picture while this request
     					// was pending. requstInfo frees this drawable and requests the current
     					// picture instead.
     					if (!pidID.equals(String.valueOf(item.getPicID()))) {
     						requstInfo();
     						break;
     					}
     					if (mLargePic != null) {
							mLargePic.setImageDrawable(mLargeDrawable);
						}
     					// Completes a wallpaper click that arrived before the image was loaded.
     					if(bIsSetWallpapering)
    					{
    						new FBSetWWallpaperThread(mActivity,handler,((BitmapDrawable)mLargeDrawable).getBitmap()).start();
    						if(FileGlobal.bISCANCONNECTNET)
    							AnalyticsTracker.getInstance().trackEvent("OnlinePicFragment", "setwallpaper", null, 0);
    					}
                     	break;
                    case 8: // large image request failed
                    	int codep =msg.arg1;
                    	mOnlineLargePicRequsted = false;
                        Log.v("FileBrowser", "OnlinePicPreviewFragment, handleMessage MSG_REQUST_IMAGE_FAIL, code = :"+codep);
                        // With a null bitmap the thread reports "fail", which clears the pending
                        // wallpaper state and dismisses the dialog.
                        if(bIsSetWallpapering)
    					{
    						new FBSetWWallpaperThread(mActivity,handler,null).start();
    						if(FileGlobal.bISCANCONNECTNET)
    							AnalyticsTracker.getInstance().trackEvent("OnlinePicFragment", "setwallpaper", null, 0);
    					}

                     	break;
					default:
						break;
					}
				}
			};};
        // This first requstInfo shows the picture chosen by the intent and starts loading its full
        // image.
        updateCommonView();
    	showFileList();
        requstInfo();
        if(FileGlobal.bISCANCONNECTNET)
        	AnalyticsTracker.getInstance().trackEvent("OnlinePicPreviewActivity", "Enter", null, 0);
    }
	
	/**
	 * Scans the URL list from its last entry down, takes the first entry whose height (the number
	 * after 'x', which must parse as an integer) is below the screen height, then picks the entry
	 * after it, clamped to the last index. For example, with "480x800", "720x1280", "1080x1920"
	 * and a 1280 px screen, 1920 and 1280 fail, 800 passes at i=0, and index 1 ("720x1280") is
	 * chosen. If no entry passes, the index starts at urlSizes.length-1 and is clamped only if it
	 * is past the end.
	 */
	public static String getCorrectPicUrl(Context context, AmsPic item) {
		String uri = null;
		int index = (onlinePicUtils.urlSizes.length-1);
		if (null != context && null != item) {
			DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
			ArrayList<AmsPic.picUrl> urlList = item.getPicUrls();
			for (int i=urlList.size()-1; i>=0; i--) {
				AmsPic.picUrl uriItem = urlList.get(i);
				String size = uriItem.dimension;
				int index2 = size.indexOf('x');
				String dim = size.substring(index2+1);
				int dimInt = Integer.valueOf(dim);
				if (dimInt < mDisplayMetrics.heightPixels) {
					index = i + 1;
					break;
				}
			}
			if (index >= urlList.size()) {
				index = urlList.size() - 1;
			}
			uri = item.getPicUrls().get(index).url;
		}
		return uri;
	}
	
	/**
	 * Callers first detach the drawable from mLargePic so the view no longer holds the bitmap
	 * being released.
	 */
	public void freeRes() {
		if (mLargeDrawable !=  null)
			Util.releaseBitmap((BitmapDrawable) mLargeDrawable);
		mLargeDrawable = null;
	}
	
	@Override
	protected void destroyRes() {
		if (mLargePic !=  null) {
			mLargePic.setImageDrawable(null);
			mLargePic = null;
		}
		freeRes();
		
		mActivity.unregisterReceiver(updateInfoReceiver);
	}
	
	private Handler mOnlineHandler;
    private ImageView mBack;
    /**
     * Handles two kinds of Bundle messages: download progress, which toasts when the value equals
     * the File_Download string, and wallpaper results keyed "set_wallpaper", which end the
     * wallpaper state, dismiss the dialog and toast success or failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if(!bIsDetached)
            {
	            String downloadPer = bundle.getString(HANDLER_SET_DOWNLOAD_PER);
	            if (downloadPer != null) {
	            	if(downloadPer.equals(getString(R.string.File_Download))){
	            		Util.ToastFactory.getToast(mActivity, R.string.File_DownloadSuccess);
	            	}
	            } else {
	                String result = bundle.getString("set_wallpaper");
	                if (result != null) {
	                	bIsSetWallpapering = false;
	                	if (mProgressDialog != null) {
	                        mProgressDialog.dismiss();
	                        mProgressDialog = null;
	                    }
	                    String hintText = mActivity.getResources().getString(R.string.File_SetWallPaper) + " ";
	                    if (result.equals("success")) {
	                        hintText += mActivity.getResources().getString(R.string.File_Success);
	                    } else {
	                        hintText += mActivity.getResources().getString(R.string.File_Fail);
	                    }
	                    Util.ToastFactory.getToast(mActivity, hintText);
	                }
	            }
            }
        }
    };
    
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// requstInfo runs before updateCommonView here, so mSelPicID is updated only after the
        	// new request has been issued.
        	mSelPos = position;
        	requstInfo();
        	updateCommonView();
    		showFileList();
        }
    };
    
    /**
     * Treats a horizontal swipe of more than 30 px as navigation. For example, a press at x=200
     * released at x=150 gives +50, which moves to the next picture. A negative value moves to the
     * previous one, and at either end of the list a toast is shown instead.
     */
    View.OnTouchListener largeImageOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
				mLargeImageTouchDownX = event.getX();
				break;
				
            case MotionEvent.ACTION_UP:
            	float moveWidth = mLargeImageTouchDownX - event.getX();
            	if (Math.abs(moveWidth) > 30) {
            		boolean bNeedUpdate = false;
            		if (moveWidth > 0) {			//left slip, next pic
            			if (mSelPos < mPicList.size()-1) {
            				++mSelPos;
            				bNeedUpdate = true;
            			} else {
            				Util.ToastFactory.getToast(mActivity, R.string.File_BrowserLastFile);
						}
            		} else {		//right slip, previous pic
            			if (mSelPos > 0) {
            				--mSelPos;
            				bNeedUpdate = true;
            			} else {
            				Util.ToastFactory.getToast(mActivity, R.string.File_BrowserFristFile);
						}
            		}
            		
            		if (bNeedUpdate) {
            			requstInfo();
                    	updateCommonView();
                		showFileList();
            		}
            	}
				break;
            }
            // Consumes every event so the view keeps receiving the gesture through ACTION_UP.
            return true;
		}
	};
	
	@Override
	protected void downloadServiceConnected() {
		
	}

	/**
	 * Every 2000 ms until the fragment detaches, asks the download service for update entries and
	 * forwards the first one whose key equals mSelPicID. An exception in one pass is logged and
	 * polling continues, while an interrupt ends the loop.
	 */
	class getDownLoadInfoThread implements Runnable {

		@Override
		public void run() {
			try {
				while (!bIsDetached) {
					try {
						if (monlineDownloadService != null) {
							List<onlineDownloadService.updateInfo> list = monlineDownloadService.getUpdateInfo();
							onlineDownloadService.updateInfo info = null;
							for (int index = 0; index < list.size(); index++) {
							    info = list.get(index);
							    if (info.key != null) {
							    	if (info.key.equals(mSelPicID)) {
							    		sendUpdateDownloadButtonInfo(info.key, info.value);
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Thread.sleep(2000);
				}
			} catch (InterruptedException e) {
				// interrupted: stop polling
			}
		}
		
	}

	@Override
	protected boolean requstInfo() {
		boolean bIsDownloading = false;
		
		// The held large image belongs to an earlier selection or a stale reply.
		if (mLargePic != null) {
			mLargePic.setImageDrawable(null);
		}
		freeRes();
		
		AmsPic item = mPicList.get(mSelPos);
		if (OnlinePicAdapter.mCachePic != null) {
			OnlinePicAdapter.cacheHolder cache = OnlinePicAdapter.mCachePic.get(Integer.toString(item.getPicID()));
        	if (cache != null) {
        		Drawable currentIcon = cache.drawable;
			    if (currentIcon != null) {
			    	if (mLargePic != null) {
			    		mLargePic.setImageDrawable(currentIcon);
					}
				}
			} else {
				if (mLargePic!= null) {
					mLargePic.setImageDrawable(FBListAdapter.dImage);
				}
			}
		}
		
    	if (!mOnlineLargePicRequsted) {
    		String url = getCorrectPicUrl(mActivity, item);
			if ((!TextUtils.isEmpty(url) )) {
				ImageAction imageAction = ImageAction.getInstance(mActivity,mOnlineHandler,url, Integer.toString(item.getPicID()), null);
	            imageAction.doAction();
	            mOnlineLargePicRequsted = true;
	            bIsDownloading = true;
			}
		}
    	
    	showFileList();
    	return bIsDownloading;
	}
	
	/**
	 * Calls WallpaperManager.setBitmap off the main thread and posts "success" or "fail" under
	 * "set_wallpaper" to the given handler. A null bitmap or an exception from setBitmap yields
	 * "fail".
	 */
	public static class FBSetWWallpaperThread extends Thread {
		Context paperContext = null;
		Handler handlerWallPaper= null;
		Bitmap wallpaperBitmap= null;
	    public FBSetWWallpaperThread(Context context,Handler handler,Bitmap bitmap) {
			paperContext = context;
			handlerWallPaper = handler;
			wallpaperBitmap = bitmap;
		}
		@Override
		public void run() {
			super.run();
			String result = "success";
			if(wallpaperBitmap != null)
			{
	    		try {
	    			WallpaperManager wallpaperManager = WallpaperManager.getInstance(paperContext);
	    			if(wallpaperManager != null){
	    				wallpaperManager.setBitmap(wallpaperBitmap);
	    				Log.v("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap");
	    			}
	    		} catch (Exception ex) {
	    			ex.printStackTrace();
	    			result = "fail";
	    			Log.v("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap fail");
	    		}
			}
			else
				result = "fail";
			Bundle b = new Bundle();
			b.putString("set_wallpaper", result);
			Message m = handlerWallPaper.obtainMessage();
			m.setData(b);
			handlerWallPaper.sendMessage(m);
		}
		@Override
		public void start() {
			super.start();
		}
	}
	
}
