/*
 * Base fragment for the online preview screens. It switches between a loading panel, a detail
 * panel and a network-error panel, and binds to onlineDownloadService. A subclass inflates its
 * layout in setMainContentView, which must set mView. onActivityCreated then finds the common
 * views in mView, starts the service binding and calls initMainCom. When the binding completes,
 * downloadServiceConnected runs. The update button calls requstInfo, and onDestroy calls
 * destroyRes before unbinding.
 */
package com.lenovo.online.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;

public abstract class OnlinePreviewBaseFragment extends Fragment {
	
	/**
	 * Set in onAttach and kept after onDetach. It is the context for binding the service, showing
	 * the progress dialog and starting the Wi-Fi settings screen.
	 */
	public Activity mActivity;
	
    public TextView mErrorMsg;
    public TextView mErrorSummary;
    public Button mNetSettingsButton = null;
    public Button mUpdateButton;
    
    public TextView mLoadingText;

    /**
     * The three panels toggled by showViewByMode: mLoadingContainer, mDetailContainer and
     * mError_pannel. Each handled mode shows exactly one of them.
     */
    public View mError_pannel;
    public View mLoadingContainer;
    public View mDetailContainer;
	public View mView;

	/**
	 * Starts in the loading mode. Assigning it changes nothing on screen until showViewByMode is
	 * called.
	 */
	public OnlineBaseFragment.onlinAppMode mOnlinAppMode = OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_LOADING;
	
	/**
	 * Holds at most one dialog, because showDialog dismisses the current one before creating the
	 * next.
	 */
	public ProgressDialog mProgressDialog = null;
	
	/**
	 * Stays null until onServiceConnected runs, so use it only from downloadServiceConnected
	 * onward.
	 */
	public onlineDownloadService monlineDownloadService = null;
	/**
	 * False from onAttach until onDetach sets it true, so it tells whether the fragment currently
	 * has an activity.
	 */
	public boolean bIsDetached = false;
	/**
	 * True after onServiceConnected and false after onServiceDisconnected. initCom binds only
	 * while it is false, so re-creating the view after a connection does not bind a second time.
	 */
	public boolean bIsConnectService = false;
	
	/**
	 * 管理download的id
	 */
	public long downloadReference = -1;
	
	
   @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        bIsDetached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The subclass must assign mView here. It is returned as the fragment's view, and initCom
        // later looks up every common view inside it.
        setMainContentView(inflater, container);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Common views and listeners are set up before initMainCom, so subclass setup can already
        // use them. The service binding also starts here, before the subclass code runs.
        initCom();   
        initMainCom();
    }
    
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
    public void onDestroy() {
        super.onDestroy();
        // Subclass resources are released first, then the connection is unbound. An explicit
        // unbind does not trigger onServiceDisconnected, so bIsConnectService keeps its last
        // value.
        destroyRes();
        mActivity.unbindService(mServiceConnection);
    }
    
    /**
     * The subclass layout must contain all of these ids. The button lookups are dereferenced at
     * once to attach the listeners.
     */
    private void initCom() {

        mLoadingContainer = mView.findViewById(R.id.loading_container);
        mError_pannel = mView.findViewById(R.id.error_pannel);
        
        mNetSettingsButton = (Button)mView.findViewById(R.id.error_button);
        mNetSettingsButton.setOnClickListener(netWorkButtonListener);   
        
        mUpdateButton = (Button)mView.findViewById(R.id.update_button);
        mUpdateButton.setOnClickListener(updateButtonListener);
        
        mDetailContainer = mView.findViewById(R.id.preview_detail);
        
        mErrorMsg = (TextView) mView.findViewById(R.id.error_msg); 
        mErrorSummary = (TextView) mView.findViewById(R.id.error_summary); 

        mLoadingText = (TextView) mView.findViewById(R.id.online_loadtext);  
        
        if (bIsConnectService == false) {
            OnlineUtils.startBindDownloadServce(mActivity, mServiceConnection);
        }
    }

    protected abstract void setMainContentView(LayoutInflater inflater, ViewGroup container); 
    protected abstract void initMainCom();
    
    /**
     * Any mode other than list, loading or network error leaves the current visibilities as they
     * are.
     */
    public void showViewByMode() { 
        if (mOnlinAppMode == OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_LIST) {
            mLoadingContainer.setVisibility(View.GONE); 
            mDetailContainer.setVisibility(View.VISIBLE); 
            mError_pannel.setVisibility(View.GONE);
        
        } else if (mOnlinAppMode == OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_LOADING){        
            mLoadingContainer.setVisibility(View.VISIBLE);
            mDetailContainer.setVisibility(View.GONE);
            mError_pannel.setVisibility(View.GONE);
          
        } else if (mOnlinAppMode == OnlineBaseFragment.onlinAppMode.ONLINEAPPMODE_NETERROR){            
            mLoadingContainer.setVisibility(View.GONE);
            mDetailContainer.setVisibility(View.GONE);
            mError_pannel.setVisibility(View.VISIBLE); 
        }
    }

    /**
     * Replaces any dialog still showing. The new dialog has an empty title, is indeterminate and
     * is not cancelable, so only code can dismiss it.
     */
    public void showDialog(int stringID){
    	if(mProgressDialog!=null){
    		mProgressDialog.dismiss();
    		mProgressDialog = null;
    	}
    	
		mProgressDialog = ProgressDialog.show(mActivity, "", getString(stringID), true, false);

	}
    
    /**
     * Built when the fragment is constructed, so it already exists when initCom binds and when
     * onDestroy unbinds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            monlineDownloadService = ((onlineDownloadService.MyBinder)service).getService();
            // The subclass callback runs before bIsConnectService becomes true, so during
            // downloadServiceConnected the flag still reads false.
            downloadServiceConnected();
            bIsConnectService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bIsConnectService = false;
        }
    };
    
    /**
     * 和onlineDownloadService连接成功的回调
     */
    protected abstract void downloadServiceConnected();
    
    protected abstract void destroyRes();
    
    private View.OnClickListener updateButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The loading dialog appears only when requstInfo reports that a request was started.
            if(requstInfo()){
                showDialog(R.string.magicdownload_loading);	
            }
        }
        
    };
    protected abstract boolean requstInfo();
    
    private View.OnClickListener netWorkButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            // FLAG_ACTIVITY_NEW_TASK opens the Wi-Fi settings screen in its own task. If no
            // activity handles the action, the error is only logged and the fragment stays as it
            // is.
            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            try{
                mActivity.startActivity(i);
            }catch(ActivityNotFoundException e){
                  Log.e("FileBrowser","onClick, can't start wifi settings activity!" + e);  
            }
        }
    };
	
}
