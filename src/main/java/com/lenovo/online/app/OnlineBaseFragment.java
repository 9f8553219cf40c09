/*
 * Base for the online app screens: builds the shared loading, list and network-error panels and
 * the message handler that turns list request replies into view changes. A subclass inflates mView
 * in setMainContentView, which onCreateView calls; onActivityCreated then binds the shared views,
 * runs initMainCom, shows the current mode, creates the handler and calls requstList. Replies with
 * what 1 clear the in-flight flag and dialog and pass msg.obj to requstListSuccess; what 2
 * switches to the error panel. mOnlinAppMode picks which of the three panels showViewByMode shows.
 */
package com.lenovo.online.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public abstract class OnlineBaseFragment extends Fragment{
    public Activity mActivity;
    public View mView;
    
    public TextView mTitleTextView;
    public ImageView mActionbarBack;
    public ImageView mActionbarIcon;
    public GridView mGridView;
	public View mLoadingContainer;
	public View mListContainer;
	public View mError_pannel;
	public TextView mErrorMsg;
	public TextView mErrorSummary;
	public Button mNetSettingsButton = null;
	public LinearLayout mAppUpdateWaiting;
	public TextView mApp_update_loadtext;
	public Button mUpdateButton;
	
	public TextView mLoadingText;
    
    public ProgressDialog mProgressDialog = null;
    
    /**
     * Start position and page size for list requests, here 21 per page.
     */
    public int mStartIndex = 1;//statr searching in the startIdx position;
    public int mCountPerTime = 21;//count each time 
    
    public Handler mOnlineHandler;
    /**
     * Cleared by the handler on either reply (what 1 or 2).
     */
    public boolean mOnlineAppListRequsted = false;
    
    public boolean bIsOver = false;
    /**
     * Set in onDetach and cleared in onAttach; while it is true the handler ignores every message,
     * so late replies never touch the views of a detached fragment.
     */
    public boolean bIsDetached = false;
    
    @Override  
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    mActivity = activity;
	    bIsDetached = false;
	};

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// setMainContentView must assign mView, since that is the view returned and the one
		// initCom later searches for every shared view.
		setMainContentView(inflater, container);
		return mView;
	}    
	
	protected abstract void setMainContentView(LayoutInflater inflater, ViewGroup container);
	
	
    protected abstract void initMainCom();
    
    
    /**
     * Releases resources when the fragment is destroyed.
     */
    protected abstract void destroyRes();

	
    
	@Override
	public void onStart() {		
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		bIsDetached = true;
	}

	@Override
	public void onDestroyView() {		
		super.onDestroyView();		
	}
	
	@Override  
	public void onDestroy() {
		super.onDestroy();
		// destroyRes runs after the framework's own teardown, giving the subclass one place to
		// release dialogs and similar resources.
		destroyRes();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here, after onAttach and onCreateView, so that mActivity and mView both
		// exist.
		initCom();
	}
	
	private void initCom() {
		
        // Every screen starts in loading mode until the first reply arrives.
        mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LOADING;
		
		// for loading,errorpannel, LoadMore in the footerview
		mLoadingContainer = mView.findViewById(R.id.loading_container); 	
		mError_pannel = mView.findViewById(R.id.error_pannel);
		
		mNetSettingsButton = (Button) mView.findViewById(R.id.error_button);
		mNetSettingsButton.setOnClickListener(netWorkButtonListener);
		
		mAppUpdateWaiting = (LinearLayout)mView.findViewById(R.id.app_update_waiting);
		mAppUpdateWaiting.setVisibility(View.GONE);
		mUpdateButton = (Button)mView.findViewById(R.id.update_button);
		mUpdateButton.setOnClickListener(updateButtonListener);
		
		mListContainer = mView.findViewById(R.id.preview_detail);
		
		mTitleTextView = (TextView) mView.findViewById(R.id.title);
		mActionbarIcon = (ImageView)mView.findViewById(R.id.actionbar_icon);
		mActionbarBack = (ImageView)mView.findViewById(R.id.actionbarBackImage);
		mErrorMsg = (TextView)mView.findViewById(R.id.error_msg);
		mErrorSummary = (TextView)mView.findViewById(R.id.error_summary);
		mLoadingText = (TextView)mView.findViewById(R.id.online_loadtext);
		mApp_update_loadtext = (TextView)mView.findViewById(R.id.app_update_loadtext);
		
		mActionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
				
		// initMainCom runs after the shared views are found, so a subclass may use them, but
		// before mOnlineHandler is created below.
		initMainCom();
		
        showViewByMode();
		
		// Messages 3 to 8 are only logged; 1 and 2 end the current request.
		mOnlineHandler = new Handler(){
			public void handleMessage(Message msg){
				if(!bIsDetached) {
					int code = -1;
					switch(msg.what){
					case 3:
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_SUCCESS, code = :" + code);
						break;
					case 4:
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_FAIL, code = :" + code);
						break;
					case 5:	
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code);
						break;
					case 6:
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_FAIL, code = :" + code);
						break;
						
					case 7:
						{
							code = msg.arg1;
							 ThemeInfo obj = (ThemeInfo)msg.obj;
							 Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_SUCCESS, code = :" + code);
						}
						break;
					case 8:
						code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_FAIL, code = :" + code);
						break;
						
					case 1: // list request succeeded
						{
							// The flag is cleared before requstListSuccess runs, so the subclass
							// can request another page from inside it.
							mOnlineAppListRequsted = false;
							
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							
							mAppUpdateWaiting.setVisibility(View.GONE);
							
							requstListSuccess(msg.obj);
						}
						break;
		
					case 2: // list request failed
						{
							mOnlineAppListRequsted = false;
	
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							
			    			mAppUpdateWaiting.setVisibility(View.GONE);
			    			
							mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_NETERROR;
							
							showViewByMode();
						}
						break;
					}
				}
			}
		};
		
		// The first page is requested only after the handler exists, because the reply is
		// delivered to it.
		requstList();
		
		if(FileGlobal.bISCANCONNECTNET)
		AnalyticsTracker.getInstance().trackEvent("OnlineAppListActivity", "Enter", null, 0);
	}
	
	
	
    protected abstract boolean requstList();
    protected abstract void requstListSuccess(Object value);
	
	// opens the Wi-Fi settings from the network error panel
	private View.OnClickListener netWorkButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mActivity.startActivity(i);
			} catch (ActivityNotFoundException ex) {
				Log.e("FileBrowser", "onClick, can't start wifi settings activity!" + ex);
			}						
		}
	};
	
	/**
	 * Retry from the network error panel: the loading dialog is shown only when requstList reports
	 * that it started a request.
	 */
	private View.OnClickListener updateButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
            if(requstList()) {
                showDialog(R.string.magicdownload_loading);
            }
		}
	};
/*	public modes */
	public enum onlinAppMode{
		ONLINEAPPMODE_LIST,
		ONLINEAPPMODE_LOADING,
		ONLINEAPPMODE_NETERROR
	}
	
	public onlinAppMode mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LOADING;
	
	/**
	 * Shows exactly one of the loading, list and error panels according to mOnlinAppMode; callers
	 * set the mode first and then call this.
	 */
	public void showViewByMode() {
		if (mOnlinAppMode == onlinAppMode.ONLINEAPPMODE_LIST) {
			mLoadingContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
			mError_pannel.setVisibility(View.GONE);
		} else if (mOnlinAppMode == onlinAppMode.ONLINEAPPMODE_LOADING) {
			mLoadingContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.GONE);
			mError_pannel.setVisibility(View.GONE);
		} else if (mOnlinAppMode == onlinAppMode.ONLINEAPPMODE_NETERROR) {
			mLoadingContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.GONE);
			mError_pannel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Dismisses any open dialog first so at most one loading dialog exists; the new one is
	 * indeterminate and cannot be cancelled by the user.
	 */
	private void showDialog(int stringID){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(mActivity, "", getString(stringID), true, false);
	}
}
