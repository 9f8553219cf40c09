/*
 * Checks whether a newer version of the app is available and reports the answer to registered
 * listeners. The package name, version code and name, and the app and channel keys from manifest
 * meta-data are loaded into an InfoItem on construction and reloaded before each check.
 * startCheckUpdate fills a query URL template and fetches it on a new thread, while
 * startUpdateHander hands the query to the SUS library and handles its response callback. Both
 * paths read the RES field of a JSON reply into bUpdate and notify the listeners, and with no
 * connected network they report false.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lenovo.appfeature.LenovoAppFeature;
import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SUSHandler {
	public SUSHandler(){
		getAppInfoHander();
	}
	private static SUSHandler instance = null;
	static Context mContext;
	/**
	 * Last reported result. It is written by the doPost thread or the SUS callback and read
	 * through getIsUpdate, hence volatile.
	 */
	volatile boolean bUpdate = false;
	/**
	 * Creates the single instance on the first call and keeps that call's context in the static
	 * mContext; contexts passed later are ignored. mContext must be set before the constructor
	 * runs, because getAppInfoHander reads it.
	 */
	public static SUSHandler getInstance(Context context){
		if(instance==null){
			mContext = context;
			instance = new SUSHandler();
		}
		return instance;
	}
	public String getVersionName(){
		
		// Reflects the most recent getAppInfoHander run, which the constructor always performs.
		return mInfoItem.versionName;
	}
	private class InfoItem{
		String appKey;
		String channelKey;
		String packageName;
		String versionName;
		int versionCode;
	}
	InfoItem mInfoItem;
	/**
	 * Builds a fresh InfoItem on every call, so a meta-data entry that is missing leaves its key
	 * null instead of keeping an earlier value. The app key comes from SUS_APPKEY, and the channel
	 * key comes from an entry named after the configured project.
	 */
	protected void getAppInfoHander(){
		ApplicationInfo theAppInfo = null;
		mInfoItem = new InfoItem();
		  PackageManager pm =  mContext.getPackageManager();
		  String packName = mContext.getPackageName();
		  mInfoItem.packageName = packName;
		  PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		  mInfoItem.versionCode = packInfo.versionCode;
		  mInfoItem.versionName = packInfo.versionName;
			try {
				theAppInfo = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
				 
			 //  metadata 才是真正写入的东西  
			if(null != theAppInfo)  {
				if(theAppInfo.metaData != null) {
					mInfoItem.appKey = theAppInfo.metaData.getString("SUS_APPKEY");
					mInfoItem.channelKey = theAppInfo.metaData.getString("Lenovo_" + LenovoAppFeature.mProject);
				}
			}
	}
	
	/**
	 * replace fills the four %s markers in order: package name, app key, version code, channel
	 * key.
	 */
	String mQueryUpdateUrl = "http://updates.example/adpserver/GetVIByPNFNorUser?" +
							"SDKVer=0&ReqType=normal&PackageName=%s&AppKey=%s&AppVerCode=%s&ChannelKey=%s";
	public static interface SUSCheckUpdateListner{
		public void SUSCheckUpdateNotify(boolean bResult);
	}
	/**
	 * A copy-on-write list lets notification iterate over it while another thread registers a
	 * listener.
	 */
	List<SUSCheckUpdateListner> mLister = new CopyOnWriteArrayList<SUSCheckUpdateListner>();
	public void startCheckUpdate(){
			if(isNetworkAvailable(mContext)){
			
			getAppInfoHander();
			final String url = replace(mQueryUpdateUrl,new String[]{mInfoItem.packageName,mInfoItem.appKey,""+mInfoItem.versionCode, mInfoItem.channelKey});
			// The request runs on its own thread because Android does not allow network calls on
			// the main thread.
			new Thread(){
				public void run(){
					doPost(url);	
				}
			}.start();
		}else{
			notfiyAllListerUpdateStatus(false);
		}
	}
	
	/**
	 * Replaces successive %s markers with args in order. For example, "a=%s&b=%s" with {"1","22"}
	 * finds '%' at 2 and gives "a=1&b=%s" with start 3, then finds '%' at 6 and gives "a=1&b=22".
	 * It stops early when no '%' remains or '%' is the last character, and any extra args are
	 * ignored.
	 */
	public static String replace(String s, String[] args) {
	    int start = 0;
	    StringBuffer sb = new StringBuffer(s);
	    for (int i = 0; i < args.length; i++) {
	        int position = s.indexOf("%", start);
	        if (position != -1 && position + 1 != s.length()) {
	            switch (s.charAt(position + 1)) {
	                case 's':
	                    sb.delete(position, position + 2);
	                    sb.insert(position, args[i]);
	                    break;
	            }
	            // Moving start past the inserted text keeps a '%' inside an argument from being
	            // treated as a marker.
	            if (args[i] != null) {
	                start = position + args[i].length();
	            }
	            // s is refreshed so that the next indexOf searches the updated text.
	            s = sb.toString();
	        } else {
	            break;
	        }

	    }
	    return s;
	}
	/**
	 * Returns 0 for null or non-numeric input.
	 */
	int StringToInt(String str){
		int intRet = 0;
		if(str != null){
			try{
				intRet = Integer.parseInt(str);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return intRet;
	}
	/**
	 * Sends an HTTP GET to url. Listeners are told only when the status is 200 and the body is
	 * non-empty; other statuses, JSON errors and other exceptions end without any notification.
	 */
	void doPost(String url){
		HttpClient httpclient = null;
        try {
        	HttpGet httpRequest =new HttpGet(url);
        	//取得HttpClient 对象
        	httpclient=new DefaultHttpClient(); 
        	//请求httpClient ，取得HttpResponse
        	HttpResponse httpResponse=httpclient.execute(httpRequest); 
        	//请求成功
        	if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) 
        	{
        		String strResult="";
        		//取得返回的字符串 
        		strResult=EntityUtils.toString(httpResponse.getEntity()); 
        		if(strResult != null && strResult.length() > 0){
        			try {
						JSONObject jsonObject = new JSONObject(strResult);
						// getString throws JSONException when RES is absent, which skips
						// notification.
						String resultion = jsonObject.getString("RES");
	        			if("SUCCESS".equals(resultion)){
	        				// VerCode must also be present, or the JSONException path skips
	        				// notification.
	        				String jsonObjectStr = jsonObject.getString("VerCode");
	        				if(jsonObjectStr != null && jsonObjectStr.length() > 0){
	        	    			jsonObjectStr = URLDecoder.decode(jsonObjectStr);
	        	    		}else{
	        	    			jsonObjectStr = null;
	        	    		}
        				    StringToInt(jsonObjectStr);
        				    // any successful query is reported as an available update
	        				bUpdate = true;
	        			}else{
	        				bUpdate = false;
	        			}
						notfiyAllListerUpdateStatus(bUpdate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
        	        		
        		}
        	}
        } catch (Exception e) {
	    	 Log.e("Test", e.toString());
        } finally {
        	if(httpclient != null){
        		// Runs on every path, including failures, so the client's connections are always
        		// released.
        		httpclient.getConnectionManager().shutdown();
        	}
        }
	}
	/**
	 * Calls each listener on the caller's thread, which for doPost results is the background
	 * thread.
	 */
	private void notfiyAllListerUpdateStatus(boolean bResult ){
        if(mLister != null){
        	int lengh = mLister.size();
        	for(int i = 0; i < lengh; i++){
        		mLister.get(i).SUSCheckUpdateNotify(bResult);
        	}
        }
	}
	/**
	 * Adds the listener only if no equal one is registered, so each listener gets one notification
	 * per result. Being synchronized makes the check-then-add atomic among callers.
	 */
	public synchronized void setOperationListner( SUSCheckUpdateListner listener ){
		boolean bExist = false;
		int lengh = 0;
		if(mLister != null){
			lengh = mLister.size();
		}
		for(int i = 0; i < lengh; i++ ){
			if(mLister.get(i).equals(listener) ){
				bExist = true;
				break;
			}
		}
		if(bExist == false){
			mLister.add(listener);
		}
	}
	public boolean getIsUpdate(){
		return bUpdate;
	}
	/**
	 * Reloads the app info and starts the SUS version update only when none is already running,
	 * then installs the callback. When there is no connected network, listeners get false whether
	 * or not the update was started.
	 */
	public void startUpdateHander(){
		getAppInfoHander();
		if(SUS.isVersionUpdateStarted()==false){
			SUS.AsyncStartVersionUpdateByAppKey(mContext, mInfoItem.appKey, mInfoItem.versionCode, mInfoItem.channelKey);
			SUS.setSUSListener(new SUSListener() {
				@Override
				public void onUpdateNotification(EventType type, String resp,
						Object bundle) {
					// Only SUS_QUERY_RESP is handled, and it is parsed the same way as in doPost.
					switch(type) {
			        case SUS_QUERY_RESP: {
			        	// 处理通知事件
			        	String resultString = resp;
			        	if(resultString != null && resultString.length() > 0){
			        		try {
								JSONObject jsonObject = new JSONObject(resultString);
								String resultion = jsonObject.getString("RES");
			        			if("SUCCESS".equals(resultion)){
			        				String jsonObjectStr = jsonObject.getString("VerCode");
			        				if(jsonObjectStr != null && jsonObjectStr.length() > 0){
			        	    			jsonObjectStr = URLDecoder.decode(jsonObjectStr);
			        	    		}else{
			        	    			jsonObjectStr = null;
			        	    		}
		        				    StringToInt(jsonObjectStr);
			        				bUpdate = true;
			        			}else{
			        				bUpdate = false;
			        			}
								notfiyAllListerUpdateStatus(bUpdate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
			        	}
			        } break;
				default:
					break;
			        }
				}          
			});
		}
		if(!isNetworkAvailable(mContext)){
			notfiyAllListerUpdateStatus(false);
		}
	}
	/**
	 * Returns true when any network reports CONNECTED, and false when the connectivity service is
	 * unavailable or nothing is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // get all network info
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
