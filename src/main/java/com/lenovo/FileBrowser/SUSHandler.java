/*
 * Checks whether a newer version of the app exists and reports a yes or no answer to registered
 * listeners. getInstance creates one shared object whose constructor reads the package name,
 * version and two meta-data keys. startCheckUpdate fills the query template and sends a GET on a
 * new thread, while startUpdateHander starts the SUS library check and parses its query response
 * the same way. In both paths a JSON "RES" of "SUCCESS" sets bUpdate true, any other value sets it
 * false, and listeners are notified. With no network, listeners get false at once. Listeners run
 * on whichever thread produced the answer.
 */
package com.lenovo.FileBrowser;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SUSHandler {
	
	public interface SUSCheckUpdateListner {
		void SUSCheckUpdateNotify(boolean bUpdate);
	}
	
	/**
	 * Values read from the package manager and meta-data, substituted into the query and passed to
	 * the library.
	 */
	private class InfoItem {
		String   packageName;
		int     versionCode;
		String  versionName;
		String  appKey;
		String  channelKey;
	}
	
	boolean bUpdate = false;
	/**
	 * The four %s placeholders are filled in order with package name, app key, version code and
	 * channel key by replace.
	 */
	String mQueryUpdateUrl = "http://update-api.example/adpserver/GetVIByPNFNorUser?SDKVer=0&ReqType=normal&PackageName=%s&AppKey=%s&AppVerCode=%s&ChannelKey=%s";
	
	static private SUSHandler instance = null;
	
	List<SUSCheckUpdateListner> mLister = new ArrayList<SUSCheckUpdateListner>();
	
	/**
	 * Set only on the first getInstance call. Contexts passed later are ignored.
	 */
	static Context mContext = null;
	
	/**
	 * The constructor reads mContext, so getInstance must store a context before it runs.
	 */
	public SUSHandler(){
		getAppInfoHander();
	};
	
	public static SUSHandler getInstance(Context context){
		if (instance == null) {
			mContext = context;
			instance = new SUSHandler();
		}
		return instance;
	}

	public String getVersionName(){
		return mInfoItem.versionName;
	}
	
	public boolean getIsUpdate(){
		return bUpdate;
	}
	
	
	InfoItem mInfoItem ;
	/**
	 * The version comes from the package info. The app key and channel key come from manifest
	 * meta-data, the channel name being a fixed prefix plus the project field of the app-feature
	 * class.
	 */
	protected void getAppInfoHander()
	{
		mInfoItem = new InfoItem();
		
	    ApplicationInfo localApplicationInfo = null;
	    PackageManager localPackageManager = mContext.getPackageManager();
	    String packName=mContext.getPackageName();
	    mInfoItem.packageName = packName;
	    PackageInfo localPackageInfo=null;
	    try{
	       localPackageInfo = localPackageManager.getPackageInfo(packName, 0);
	      }
	    catch (PackageManager.NameNotFoundException localNameNotFoundException) {
	        localNameNotFoundException.printStackTrace(); }
	      
	    mInfoItem.versionCode = localPackageInfo.versionCode;
	    mInfoItem.versionName = localPackageInfo.versionName;

	    try {
	        localApplicationInfo = localPackageManager.getApplicationInfo(packName, PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e1) {
	        e1.printStackTrace();
	    }
	    // Without meta-data both keys stay null, and StringBuffer.insert then writes the text
	    // "null" into the query.
	    if (localApplicationInfo != null && localApplicationInfo.metaData != null) {
	    	mInfoItem.appKey = localApplicationInfo.metaData.getString("SUS_APPKEY");
	    	mInfoItem.channelKey = localApplicationInfo.metaData.getString("Lenovo_"+LenovoAppFeature.mProject);
	    }
	}


	public void startCheckUpdate(){

		if (isNetworkAvailable(mContext)){
			// App info is re-read before each check, so the query reflects the current install.
			getAppInfoHander();
			String queryurl = replace(mQueryUpdateUrl,new String[]{mInfoItem.packageName,mInfoItem.appKey,""+mInfoItem.versionCode,mInfoItem.channelKey});
			
			final String url = queryurl;

			Thread mThread = new Thread() {
				@Override
				public void run() {
					doPost(url);
				}
			};
			
			mThread.start();
		}else{
			notfiyAllListerUpdateStatus(false);	
		}
	}



    /**
     * Replaces each %s, left to right, with the next argument. Example: "a=%s&b=%s" with
     * {"x","yy"} removes the first %s at 2 to give "a=x&b=%s" and moves start to 3. The next
     * search finds % at 6 and gives "a=x&b=yy". Searching from after the inserted text keeps a %
     * inside an argument from being read as a placeholder. The loop stops early when no % remains
     * or one ends the string.
     */
    public static String replace(String regex, String[] args) {
        int start = 0;
        StringBuffer buffer = new StringBuffer(regex);
        for (int i = 0; i < args.length; i++) {
            int postion = regex.indexOf("%", start);
            if (postion == -1 || postion + 1 == regex.length()) {
                break; 
            }
	     switch (regex.charAt(postion + 1)) {
                 case 's':
                    buffer.delete(postion, postion + 2);
                    buffer.insert(postion, args[i]);
                 break;
            }
                if(args[i] != null){
                  start = postion + args[i].length();
                 }
            regex = buffer.toString();
        }
        return regex;

    }

/**
 * Returns 0 for null or unparsable text.
 */
int StringToInt(String str)
{
	int intRet=0;
	
	if(str!=null)
	{
		try {
			intRet=Integer.parseInt(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	return intRet;
}

    /**
     * Only a 200 response with a non-empty body is parsed. Other statuses, empty bodies and JSON
     * errors end without notifying listeners, other exceptions are logged, and the connection
     * manager is shut down in every case.
     */
    void doPost(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				
				if ((strResult != null) && (strResult.length() > 0))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(strResult);

						String result = jsonObject.getString("RES");

						if ("SUCCESS".equals(result)) {
								String versioncodeStr = jsonObject.getString("VerCode");
								String newversioncode = null;
								if (versioncodeStr != null && (versioncodeStr.length() > 0)) {
									newversioncode = URLDecoder.decode(versioncodeStr);
								}
								StringToInt(newversioncode);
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
			httpclient.getConnectionManager().shutdown();
		}

    }
    
    /**
     * Listeners are called in registration order on the caller's thread.
     */
    private void notfiyAllListerUpdateStatus(boolean updateStaus){
    	if (mLister == null) return;
    	int lengh = mLister.size();
    	for(int i=0; i<lengh; i++){
    		SUSCheckUpdateListner listner = mLister.get(i);
    		listner.SUSCheckUpdateNotify(updateStaus);
    	}	
    }
    
    /**
     * A listener is added only when no equal one is already registered, so repeated registration
     * does not cause duplicate notifications.
     */
    public void setOperationListner(SUSCheckUpdateListner listner){
    	int lengh = 0;
    	if (mLister != null){
    		lengh = mLister.size();
    	}
    	boolean bExist = false;
    	for(int i=0; i<lengh; i++){
    		SUSCheckUpdateListner cmpListner = mLister.get(i);
    		if (cmpListner.equals(listner)){
    			bExist = true;
    			break;
    		}
    	}
    	if (bExist == false){
    		mLister.add(listner);
    	}
    }
    
    /**
     * The library check starts only if one is not already running, and its listener is set right
     * after. Only SUS_QUERY_RESP events are parsed. The offline notification below runs whether or
     * not a check was started.
     */
    public void startUpdateHander(){
		getAppInfoHander();
		
		if (!SUS.isVersionUpdateStarted()) {
		    SUS.AsyncStartVersionUpdateByAppKey(mContext, mInfoItem.appKey, mInfoItem.versionCode, mInfoItem.channelKey);

			    SUS.setSUSListener(new SUSListener() {
				public void onUpdateNotification(EventType type, String paramString) {
				    switch (type) {
					case SUS_QUERY_RESP:
					
						if ((paramString != null) && (paramString.length() > 0))
                        {
                            try
							{
								JSONObject jsonObject = new JSONObject(paramString);

                                String result = jsonObject.getString("RES");

								if ("SUCCESS".equals(result)) {
									String versioncodeStr = jsonObject.getString("VerCode");
									String newversioncode = null;
									if (versioncodeStr != null && (versioncodeStr.length() > 0)) {
										newversioncode = URLDecoder.decode(versioncodeStr);
									}
									StringToInt(newversioncode);
									bUpdate = true;
								}else{
									bUpdate = false;
								}
								notfiyAllListerUpdateStatus(bUpdate);

                            } catch (JSONException e) {
                                e.printStackTrace();
							}
						}
					 break;
					default:
					 break;
					}
				}
			    });
		}
	
		if (!isNetworkAvailable(mContext)){
			notfiyAllListerUpdateStatus(false);
		}

	}
	
	/**
	 * True as soon as any network reported by getAllNetworkInfo is in the CONNECTED state.
	 */
	public static boolean isNetworkAvailable(Context paramContext)
    {
        ConnectivityManager cm = (ConnectivityManager) paramContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
