/*
 * Asks a remote update service whether a newer build of the running app exists, keeps the answer
 * in shared preferences, tells registered listeners and can download and install the new package
 * through the SUS library. getInstance builds one shared instance, which reads the app's package
 * data and the last saved reply. startCheckUpdate and startUpdateHander set the isUpdateNow guard
 * and run startMasterUpdate on a new thread; it fills the query URL with replace and calls doPost.
 * doPost parses the JSON reply, compares the received version code with the one stored under
 * UPDATE_VERCODE, saves the fields and calls notfiyAllListerUpdateStatus, which may start
 * downloadAppToSDCard. Static methods schedule a repeating alarm that broadcasts UPDATE_ACTION for
 * periodic checks.
 */
package com.lenovo.lenovoabout;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.staticmethod.StaticMethod;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SUSHandler {
	/**
	 * Receives whether a newer version code was found and the mode held in mStatus; it runs on the
	 * thread that ran the query, which startQueryUpdate makes a background thread.
	 */
	public interface SUSCheckUpdateListner {
		public void SUSCheckUpdateNotify(boolean updateStatus, int status);
	}

	/**
	 * Holds one parsed server reply; doPost fills it, and saveUpdateInfoToPref and
	 * getUpdateInfoFromPref store and load every field except resultion under UPDATE_INFO.
	 */
	public class UpdatemUpdateInfoItem {
		boolean bShowUpdateNew;
		String resultion;
		String ChannelKey;
		String VerCode;
		String VerName;
		String DownloadURL;
		String Size;
		String UpdateDesc;
		String FileName;
		String CustKey;
		String ForceUpdate;
		String PackageId;
	}

	/**
	 * Rebuilt from the package manager and manifest meta-data each time getAppInfoHander runs, so
	 * it reflects the channel value set at that moment.
	 */
	private class AppInfoItem {
		String packageName;
		String appKey;
		int versionCode;
		String versionName;
		String channelKey;
		String appName;
		int appIcon;
	}

	/**
	 * Created on the first getInstance call; the context passed then is kept, and contexts passed
	 * later are ignored.
	 */
	private static SUSHandler instance = null;
	public static final String AUTO_UPDATE_CONFIG = "auto_update_config";
	public static final String AUTO_UPDATE_DAY = "auto_update_day";
	public static final String AUTO_UPDATE_FRIST = "auto_update_frist";
	public static final String AUTO_UPDATE_MONTH = "auto_update_month";
	public static final String AUTO_UPDATE_WEEK = "auto_update_week";
	/**
	 * setAutoUpdateByTime and cancelAutoUpdateByDay write this action out literally; all three
	 * must match or the cancel call will not find the scheduled alarm.
	 */
	public static final String UPDATE_ACTION = "android.intent.action.START_SUS_Update";
	public static final String UPDATE_INFO = "update_info";
	public final static String STATUS = "status";
	public final static String UPDATE = "showNewIcon";// 是否有更新

	public static final String UPDATE_VERCODE = "update_vercode";
	public final static String UPDATE_CLICK_MAIN = "main_update_click";//主界面点击事件
	public final static String UPDATE_CLICK_INFO = "info_update_click"; //关于手机界面点击
	public final static String UPDATE_CLICK_ABOUT = "about_update_click";
	public final static String UPDATE_CMCC_PROMT = "cmcc_promt";
	public final static String UPDATE_ABOUT = "update_config_about";
	private UpdatemUpdateInfoItem mUpdateInfoItem;
	private AppInfoItem mmAppInfoItem;
	private int mStatus;
	private boolean mAutoCheckUpdate;
	private final String TAG = "SUSHandler";
	/**
	 * Set only after a SUCCESS reply, from compareVerCode's result.
	 */
	boolean bUpdate = false;
	/**
	 * Selects which manifest meta-data key getAppInfoHander reads first for the channel key.
	 */
	public String mChanelValue = "all";
	static Context mContext = null;
	/**
	 * Set by startCheckUpdate and startUpdateHander; cleared by notfiyAllListerUpdateStatus in the
	 * query and dialog modes, by removeOperationListner and by installMasterApp.
	 */
	public boolean isUpdateNow = false;//用于两次更新的屏蔽
	List<SUSCheckUpdateListner> mLister = new ArrayList<SUSHandler.SUSCheckUpdateListner>();
	public static int STATUS_QUERY = 0; //只负责查询更新
	public static int STATUS_SHOW_DIALOG = 1; //查询更新，并且如果有更新显示ic
	public static int STATUS_DOWNLOAD = 2;//查询更新，有更新直接下载，并且弹出更新Dialog

	/**
	 * The constructor reads package data and preferences through mContext, so mContext is assigned
	 * before the instance is built.
	 */
	public static SUSHandler getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			instance = new SUSHandler();
		}
		return instance;
	}

	public void setChanelValue(String channelvalue) {
		mChanelValue = channelvalue;
	}

	//是否打开自动更新
	public void setAutoCheckUpdate(boolean bAutoCheckUpdate) {

		// The stored flag depends only on whether background data is enabled.
		if (StaticMethod.isBGDataEnable(mContext)) {

			mAutoCheckUpdate = true;
		} else {
			mAutoCheckUpdate = false;
		}
	}

	public boolean getAutoCheckUpdate() {
		return mAutoCheckUpdate;
	}

	/**
	 * mContext must already be set, which getInstance ensures; app data is loaded first, then the
	 * last saved server reply.
	 */
	public SUSHandler() {
		getAppInfoHander();
		getUpdateInfoFromPref();

	}

	public String getVersionName() {
		if (mmAppInfoItem.versionName == null) {
			getAppInfoHander();
		}
		try {
			// Cuts the name at its first "(", so "2.1(build7)" becomes "2.1"; a "(" at index 0 is
			// kept. The cut is written back, so it lasts until getAppInfoHander runs again.
			int nPlace = mmAppInfoItem.versionName.indexOf("(");
			if (nPlace > 0) {
				mmAppInfoItem.versionName = mmAppInfoItem.versionName.substring(0, nPlace);
			}
		} catch (Exception e) {
		}

		return mmAppInfoItem.versionName;
	}

	public String getNewVersionSize() {
		return mUpdateInfoItem.Size;
	}

	public String getNewVersionName() {
		// Returns null when no reply has been parsed or loaded; otherwise it trims at "(" like
		// getVersionName.
		if (mUpdateInfoItem.VerName == null) {
			return null;
		} else {
			try {
				int nPlace = mUpdateInfoItem.VerName.indexOf("(");
				if (nPlace > 0) {
					mUpdateInfoItem.VerName = mUpdateInfoItem.VerName.substring(0, nPlace);
				}
			} catch (Exception e) {
			}

			return mUpdateInfoItem.VerName;
		}
	}

	public String getNewUpdateDesc() {
		return mUpdateInfoItem.UpdateDesc;
	}

	public String getAppName() {
		// Re-reads the package data on each call, so a channel value set since the last read is
		// also applied.
		getAppInfoHander();
		return mmAppInfoItem.appName;
	}

	/**
	 * @return 当前channelkey
	 */
	public String getChannelKey() {
		// Comes from the most recent getAppInfoHander run and may be a manifest value or the
		// device model.
		return mmAppInfoItem.channelKey;
	}

	public int getAppIcon() {
		getAppInfoHander();
		return mmAppInfoItem.appIcon;
	}

	public boolean getIsUpdate() {
		return bUpdate;
	}

	/**
	 * Replaces mmAppInfoItem on each call. When the manifest has no meta-data, appKey, channelKey
	 * and appName stay null.
	 */
	protected void getAppInfoHander() {
		mmAppInfoItem = new AppInfoItem();
		ApplicationInfo mAppInfo = null;
		PackageManager pm = mContext.getPackageManager();
		String pckName = mContext.getPackageName();
		mmAppInfoItem.packageName = pckName;
		PackageInfo pInfo = null;
		try {
			pInfo = pm.getPackageInfo(pckName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mmAppInfoItem.versionCode = pInfo.versionCode;
		mmAppInfoItem.versionName = pInfo.versionName;

		try {
			mAppInfo = pm.getApplicationInfo(pckName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (mAppInfo != null && mAppInfo.metaData != null) {
			mmAppInfoItem.appKey = mAppInfo.metaData.getString("SUS_APPKEY");
			mmAppInfoItem.channelKey = mAppInfo.metaData.getString("Lenovo_" + mChanelValue);
			if (mmAppInfoItem.channelKey == null) {
				// The channel falls back from the mChanelValue key to SUS_CHANNEL and then to the
				// device model, with spaces turned into underscores; for example, "Phone X 2"
				// becomes "Phone_X_2".
				mmAppInfoItem.channelKey = mAppInfo.metaData.getString("SUS_CHANNEL");
			}
			if (mmAppInfoItem.channelKey == null) {
				try {
					String modelStr = Build.MODEL.replaceAll(" ", "_");
					mmAppInfoItem.channelKey = modelStr;
				} catch (Exception e2) {
				}

			}
			mmAppInfoItem.appName = mContext.getString(mAppInfo.labelRes);
			mmAppInfoItem.appIcon = mAppInfo.icon;
		}
	}

	//更新进行中
	public void showToastUpdateNow() {
		// showToast already posts to the main looper, so this thread only queues the toast; in
		// STATUS_QUERY mode nothing is shown.
		new Thread() {
			public void run() {
				showToast(R.string.SUS_MSG_WARNING_PENDING);
			};
		}.start();
	}

	//点击跟新更新等入口调用
	public void startCheckUpdate() {
		// A second call while a check is running only shows the pending-update toast.
		if (!isUpdateNow) {
			isUpdateNow = true;
			startQueryUpdate(STATUS_QUERY);
		} else {
			showToastUpdateNow();
		}

	}

	/**
	 * Performs network I/O on the calling thread; startQueryUpdate is the wrapper that moves it
	 * off the caller's thread.
	 */
	public void startMasterUpdate(int nStatusParamer) {

		mStatus = nStatusParamer;
		// 查询是否有新版本
		if (isNetworkAvailable(mContext)) {
			// Reloading app data here lets a channel value set after construction reach the query.
			getAppInfoHander();
			String lang = Locale.getDefault().getLanguage();
			String cunt = Locale.getDefault().getCountry();
			// Chinese locales send language and country, such as "zh_CN"; all other locales send
			// the language alone, such as "en".
			if (lang != null && lang.equalsIgnoreCase("zh")) {
				lang += "_" + cunt;
			}
			// The array order must follow the five %s slots in mQueryUpdateUrl: package name, app
			// key, version code, channel key, language.
			String queryUpdateUrl = replace(mQueryUpdateUrl, new String[] { mmAppInfoItem.packageName, mmAppInfoItem.appKey,
					mmAppInfoItem.versionCode + "", mmAppInfoItem.channelKey, lang });
			doPost(queryUpdateUrl);
		} else {
			// Offline, the stored code is reset to 0 so isNewVersion reports no update.
			cleanVersionCode();
			notfiyAllListerUpdateStatus(false);
		}
	}

	public void startQueryUpdate(final int nStatusParamer) {
		new Thread() {
			public void run() {
				startMasterUpdate(nStatusParamer);
			};
		}.start();
	}

	public final static String mQueryUpdateUrl = "https://update-api.example/adpserver/GetVIByPNFNorUser?SDKVer=0&ReqType=normal" + "&PackageName=%s&AppKey=%s&AppVerCode="
			+ "%s&ChannelKey=%s&Lang=%s";

	/**
	 * Fills each "%s" from left to right with the next array value. Tracing "a=%s&b=%s" with
	 * {"1","22"}: the first "%" is at index 2, giving "a=1&b=%s" with the search resuming at index
	 * 3; the next "%" is at index 6, giving "a=1&b=22". It stops early when no "%" remains or when
	 * "%" is the last character. A "%" not followed by 's' stays in place but uses up that
	 * argument.
	 */
	public static String replace(String strSource, String[] strs) {
		String tmp = strSource;
		StringBuffer sb = new StringBuffer(tmp);
		int findIndex = 0;
		for (int i = 0; i < strs.length; i++) {
			int index = tmp.indexOf("%", findIndex);
			if (index != -1) {
				if (index + 1 != tmp.length()) {
					switch (tmp.charAt(index + 1)) {
						case 's':
							sb.delete(index, index + 2);
							sb.insert(index, strs[i]);
					}
					if (strs[i] != null) {
						// Searching resumes after the inserted text, so a "%" inside an inserted
						// value is not treated as a slot.
						findIndex = index + strs[i].length();
					}
					tmp = sb.toString();
				}
				else {
					return tmp;
				}
			}
			else {
				return tmp;
			}
		}
		return tmp;
	}

	/**
	 * Clearing the three page flags makes getShowNewNotfiyIcon show the new icon again on each
	 * page.
	 */
	public void resetUpdateBtnClick() {

		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(UPDATE_CLICK_MAIN, false);
		editor.putBoolean(UPDATE_CLICK_INFO, false);
		editor.putBoolean(UPDATE_CLICK_ABOUT, false);
		editor.commit();

	}

	public void setCmccPromtPref(boolean bvalue) {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(UPDATE_CMCC_PROMT, bvalue);
		editor.commit();

	}
	public boolean getCmccPromtPref() {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		return setting.getBoolean(UPDATE_CMCC_PROMT, false);
	}

	/**
	 * 设置某页面更新按钮是否点击过
	 * 点击之后含有新版本.则保存点击后的状态,下次进入界面,点击按钮时,不再继续发送请求. false:未点击过,true:点击过
	 * 
	 * @param strUpdateActivity
	 */

	public void setUpdateBtnClick(String strUpdateActivity) {

		// A click is recorded only while a newer version is known, so a click made when no update
		// exists leaves the flag false.
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		boolean bClickUpdate = setting.getBoolean(strUpdateActivity, false);
		if (!bClickUpdate && isNewVersion()) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean(strUpdateActivity, true);
			editor.commit();
		}
	}

	/**
	 * 得到点击过的信息,
	 * 若返回true,则显示new图标 , 返回 false,不显示new图标
	 * 
	 * @param strUpdateActivity
	 * @return
	 */

	public boolean getShowNewNotfiyIcon(String strUpdateActivity) {
		// True only when this page has not been clicked and isNewVersion holds, which also
		// requires a connected network.
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		boolean bClickUpdate = setting.getBoolean(strUpdateActivity, false);
		return !bClickUpdate && isNewVersion();
	}

	/**
	 * 比较 收到的VercCode与当前保存的版本号比较,若收到的版本号大,则清空点击后的状态为false. 并保存新的VerCode
	 * false:未点击过,true:点击过
	 * 
	 * @return 是否收到新的verCode
	 */

	public boolean compareVerCode(int recieveVercode) {
		// Only a strictly larger code counts. With 5 stored, receiving 6 stores 6, resets the
		// click and close-dialog flags and returns true; receiving 6 again returns false, so a
		// repeated reply does not raise the prompt again. A code of 0 from a failed parse always
		// returns false.
		boolean result = false;
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		int curVerCode = setting.getInt(UPDATE_VERCODE, 0);
		if (recieveVercode > curVerCode) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt(UPDATE_VERCODE, recieveVercode);
			editor.commit();
			result = true;
			// 每次接收到更新，没有按X的，要弹框
			resetUpdateBtnClick();
			cleaFirstCloseDialog();
		}
		return result;
	}

	/**
	 * isNewVersion requires a stored code above 0, so writing 0 turns it off.
	 */
	void cleanVersionCode() {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(UPDATE_VERCODE, 0);
		editor.commit();
	}

	/**
	 * 用于判断是否有新版本
	 * 
	 * @return false:没有新版本. true:有新版本
	 */

	public boolean isNewVersion() {
		boolean result = false;
		// Offline, the result is false whatever code is stored.
		if (!isNetworkAvailable(mContext)) {
			return result;
		}
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);

		int verCode = setting.getInt(UPDATE_VERCODE, 0);
		// Compares against the installed version from the last getAppInfoHander run; with 12
		// stored and 10 installed, the result is true.
		if (verCode > 0 && verCode > mmAppInfoItem.versionCode) {
			result = true;
		}
		return result;
	}
	/**
	 * Null or unparsable text gives 0; for example, "12" gives 12 and "v12" gives 0.
	 */
	int StringToInt(String a) {
		int nRet = 0;
		try {
			if (a != null) {
				nRet = Integer.parseInt(a);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return nRet;
	}

	/**
	 * Sends an HTTP GET and blocks until the reply arrives. Only a 200 status with a non-empty
	 * body that parses as JSON marks the query answered.
	 */
	void doPost(String strQueryUpdateUrl) {
		HttpClient httpclient = new DefaultHttpClient();
		boolean bAnswered = false;
		try {
			HttpGet httpRequest = new HttpGet(strQueryUpdateUrl);

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = null;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.v(TAG, "doPost,httpResponse strResult" + strResult);
				// The previous in-memory reply is dropped before parsing, so a failed parse leaves
				// empty fields in memory while preferences keep the last saved reply.
				mUpdateInfoItem = new UpdatemUpdateInfoItem();
				if (strResult != null && strResult.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(strResult);
						mUpdateInfoItem.resultion = jsonObj.getString("RES");

						if ("SUCCESS".equals(mUpdateInfoItem.resultion)) {
							// getString throws when a key is absent, so a SUCCESS reply missing
							// any key up to ForceUpdate ends in the JSONException catch; the
							// finally block then resets the stored code that compareVerCode may
							// just have written.
							String strDecode = jsonObj.getString("VerCode");
							// Each value is URL-decoded; an empty string becomes null.
							mUpdateInfoItem.VerCode = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							int verionCode = StringToInt(mUpdateInfoItem.VerCode);
							boolean bCompare = compareVerCode(verionCode);
							strDecode = jsonObj.getString("ChannelKey");
							mUpdateInfoItem.ChannelKey = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("VerName");
							mUpdateInfoItem.VerName = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("DownloadURL");
							mUpdateInfoItem.DownloadURL = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("Size");
							mUpdateInfoItem.Size = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("UpdateDesc");
							mUpdateInfoItem.UpdateDesc = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("FileName");
							mUpdateInfoItem.FileName = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("CustKey");
							mUpdateInfoItem.CustKey = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							strDecode = jsonObj.getString("ForceUpdate");
							mUpdateInfoItem.ForceUpdate = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							try {
								// PackageId alone is optional; if it is missing, the field stays
								// null and parsing continues.
								strDecode = jsonObj.getString("PackageId");
								mUpdateInfoItem.PackageId = strDecode != null && strDecode.length() > 0 ? URLDecoder.decode(strDecode) : null;
							} catch (Exception e) {
							}

							// The flag means "newer than the last stored code", not "newer than
							// the installed app", so the same update reported twice gives false
							// the second time.
							bUpdate = bCompare;
							mUpdateInfoItem.bShowUpdateNew = bUpdate;

							if (bUpdate) {
								resetUpdateBtnClick();
							}
							notfiyAllListerUpdateStatus(bUpdate);
						}
						else if ("LATESTVERSION".equals(mUpdateInfoItem.resultion)) {
							cleanVersionCode();
							notfiyAllListerUpdateStatus(false);
							showToast(R.string.SUS_MSG_LATESTVERSION);
						}
						else if ("NOTFOUND".equals(mUpdateInfoItem.resultion)) {
							cleanVersionCode();
							notfiyAllListerUpdateStatus(false);
							showToast(R.string.SUS_MSG_NOTFOUND);
						}
						else if ("EXCEPTION".equals(mUpdateInfoItem.resultion)) {
							cleanVersionCode();
							notfiyAllListerUpdateStatus(false);

						}
						else {
							cleanVersionCode();
							notfiyAllListerUpdateStatus(false);
						}
						// Saved for every result, so a non-success reply overwrites the earlier
						// saved reply with null fields and bShowUpdateNew false.
						saveUpdateInfoToPref(mUpdateInfoItem);
						bAnswered = true;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			Log.e("Test", e.toString());

		} finally {
			// Each call builds a new client, so its connections are shut down here on every path.
			httpclient.getConnectionManager().shutdown();
			// A failed query or an incomplete reply is told to the listeners as no update.
			if (!bAnswered) {
				cleanVersionCode();
				notfiyAllListerUpdateStatus(false);
			}
		}

	}

	/**
	 * Key names must match getUpdateInfoFromPref; renaming one side loses the saved reply.
	 */
	private void saveUpdateInfoToPref(UpdatemUpdateInfoItem mUpdateInfoitem) {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_INFO, 0);

		SharedPreferences.Editor edit = setting.edit();
		edit.putBoolean("bShowUpdateNew", mUpdateInfoitem.bShowUpdateNew);
		edit.putString("ChannelKey", mUpdateInfoitem.ChannelKey);
		edit.putString("VerCode", mUpdateInfoitem.VerCode);
		edit.putString("VerName", mUpdateInfoitem.VerName);
		edit.putString("DownloadURL", mUpdateInfoitem.DownloadURL);
		edit.putString("Size", mUpdateInfoitem.Size);
		edit.putString("UpdateDesc", mUpdateInfoitem.UpdateDesc);
		edit.putString("FileName", mUpdateInfoitem.FileName);
		edit.putString("CustKey", mUpdateInfoitem.CustKey);
		edit.putString("ForceUpdate", mUpdateInfoitem.ForceUpdate);
		edit.putString("PackageId", mUpdateInfoitem.PackageId);
		edit.commit();
	}

	private void getUpdateInfoFromPref() {
		mUpdateInfoItem = new UpdatemUpdateInfoItem();
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_INFO, 0);
		mUpdateInfoItem.bShowUpdateNew = setting.getBoolean("bShowUpdateNew", false);
		mUpdateInfoItem.ChannelKey = setting.getString("ChannelKey", null);
		mUpdateInfoItem.VerCode = setting.getString("VerCode", null);
		mUpdateInfoItem.VerName = setting.getString("VerName", null);
		mUpdateInfoItem.DownloadURL = setting.getString("DownloadURL", null);
		mUpdateInfoItem.Size = setting.getString("Size", null);
		mUpdateInfoItem.UpdateDesc = setting.getString("UpdateDesc", null);
		mUpdateInfoItem.FileName = setting.getString("FileName", null);
		mUpdateInfoItem.CustKey = setting.getString("CustKey", null);
		mUpdateInfoItem.ForceUpdate = setting.getString("ForceUpdate", null);
		mUpdateInfoItem.PackageId = setting.getString("PackageId", null);

	}

	/**
	 * notfiyAllListerUpdateStatus and handlerUpdateInfo start a download only while this flag is
	 * true; compareVerCode clears it whenever a newer code arrives.
	 */
	public boolean getFirstCloseDialog() {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		boolean bCloseDialog = setting.getBoolean("bFirstCloseDialog", false);
		return bCloseDialog;
	}

	/**
	 * 当用户点击过x按键后，设置此值、 方便下次进入界面对话框弹出控制
	 */
	public void setFirstCloseDialog() {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		SharedPreferences.Editor edit = setting.edit();
		edit.putBoolean("bFirstCloseDialog", true);
		edit.commit();
	}

	public void cleaFirstCloseDialog() {
		SharedPreferences setting = mContext.getSharedPreferences(UPDATE_ABOUT, 0);
		SharedPreferences.Editor edit = setting.edit();
		edit.putBoolean("bFirstCloseDialog", false);
		edit.commit();

	}

	/**
	 * Posting to the main looper lets this be called from worker threads; in STATUS_QUERY mode it
	 * stays silent.
	 */
	void showToast(final int resID) {
		try {
			if (mStatus != STATUS_QUERY) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, resID, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Runs at the end of every query path. Listeners and the guard reset apply only to the query
	 * and dialog modes, so in STATUS_DOWNLOAD the guard stays set until installMasterApp or
	 * removeOperationListner clears it.
	 */
	private void notfiyAllListerUpdateStatus(boolean bUpdateStutus) {
		Log.v(TAG, "notfiyAllListerUpdateStatus updateStaus" + bUpdateStutus + ",mStatus=" + mStatus);

		if (mLister != null) {
			int len = mLister.size();
			Log.v(TAG, "notfiyAllListerUpdateStatus,mLister,lengh" + len);
			for (int i = 0; i < len; i++) {
				if (mStatus == STATUS_QUERY || mStatus == STATUS_SHOW_DIALOG) {
					mLister.get(i).SUSCheckUpdateNotify(bUpdateStutus, mStatus);
				}
			}
		}
		if (mStatus == STATUS_QUERY || mStatus == STATUS_SHOW_DIALOG) {

			isUpdateNow = false;
		}

		if (!isNetworkAvailable(mContext)) {
			showToast(R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE);

		}
		// Outside query mode, the download starts only if the user has closed the dialog with X.
		if (mStatus != STATUS_QUERY) {

			if (getFirstCloseDialog()) { //是否点击过对话框的X按钮
				downloadAppToSDCard();
			}

		}

	}

	/**
	 * Duplicates are detected by identity, so registering the same object twice keeps one entry.
	 */
	public void setOperationListner(SUSCheckUpdateListner lister) {
		int lengh = 0;
		if (mLister != null) {
			lengh = mLister.size();
		}
		boolean bExit = false;
		for (int i = 0; i < lengh; i++) {
			if (mLister.get(i) == lister) {
				bExit = true;
				break;
			}
		}
		if (!bExit) {
			mLister.add(lister);
		}
	}

	/**
	 * The guard is cleared even when the listener was not registered, so a screen that leaves
	 * releases a check it started.
	 */
	public void removeOperationListner(SUSCheckUpdateListner lister) {
		if (mLister != null) {
			int lengh = mLister.size();
			boolean bExit = false;
			for (int i = 0; i < lengh; i++) {
				if (mLister.get(i) == lister) {
					bExit = true;
					break;
				}
			}
			if (mLister != null && bExit) {
				mLister.remove(lister);
			}
			isUpdateNow = false;
		}

	}

	public void startUpdateHander() {
		if (!isUpdateNow) {
			isUpdateNow = true;
			// If a newer code is already stored and the network is up, the query is repeated in
			// download mode; otherwise it runs in dialog mode.
			if (isNewVersion()) { //点击LenVoAbout界面的发现新版本按钮.

				startQueryUpdate(STATUS_DOWNLOAD);

			}
			else
				startQueryUpdate(STATUS_SHOW_DIALOG);
		}
		else {
			showToastUpdateNow();
		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED; it returns false when there is no
	 * connectivity service or no network list.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					NetworkInfo.State mState = info[i].getState();
					if (mState == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
				return false;
			}

		}
		return false;
	}

	void downloadAppToSDCard() {
		downloadMasterAppToSDCard();
	}

	/**
	 * Size must parse as a long; a null or non-numeric Size throws, the catch prints it and
	 * nothing is downloaded. Nothing happens when SUS reports that an update has already started.
	 */
	void downloadMasterAppToSDCard() {
		Log.v(TAG, "downloadMasterAppToSDCard,SUS.isVersionUpdateStarted()=" + SUS.isVersionUpdateStarted());
		try {
			mStatus = STATUS_DOWNLOAD;
			Long size = Long.parseLong(mUpdateInfoItem.Size);
			if (!SUS.isVersionUpdateStarted()) {
				SUS.setSDKPromptDisableFlag(true);
				// The listener reacts only to the download-complete event and then goes straight
				// to installMasterApp.
				SUS.setSUSListener(new SUSListener() {
					public void onUpdateNotification(EventType event, String eventInfo, Object eventExt) {
						switch (event) {

							case SUS_DOWNLOADCOMPLETE:
								Log.v(TAG, "downloadMasterAppToSDCard,SUS_DOWNLOADCOMPLETE");
								installMasterApp();
								break;

							default:
								break;
						}
					}
				});

				String pt = "/mnt/sdcard/SUSdownload/" + mUpdateInfoItem.FileName;
				File f = new File(pt);
				// A file already present with exactly the expected length is installed without
				// downloading it again.
				if (f.exists() && f.length() == size) {
					Log.v(TAG, "downloadMasterAppToSDCard " + pt + "exists");

					installMasterApp();
				}
				else {
					// Looper.prepare throws on a thread that already has a looper, and the catch
					// below absorbs that; on other threads Looper.loop then blocks this thread.
					Looper.prepare();
					Log.v(TAG, "downloadMasterAppToSDCard,SUS.downloadApp");

					SUS.downloadApp(mContext, mUpdateInfoItem.DownloadURL, mUpdateInfoItem.FileName, size, mmAppInfoItem.packageName, mUpdateInfoItem.ChannelKey, mUpdateInfoItem.PackageId);
					Looper.loop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void installMasterApp() {
		String pt = "/mnt/sdcard/SUSdownload/" + mUpdateInfoItem.FileName;
		// The guard is released before verification, so a rejected archive also ends the pending
		// update.
		isUpdateNow = false;
		// Only this app's own package, signed with its own certificate, goes to the installer.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo apk = pm.getPackageArchiveInfo(pt, PackageManager.GET_SIGNATURES);
			// An unreadable or missing archive gives null and stops here.
			if (apk == null || !mmAppInfoItem.packageName.equals(apk.packageName) || !Arrays.equals(apk.signatures,
					pm.getPackageInfo(mmAppInfoItem.packageName, PackageManager.GET_SIGNATURES).signatures)) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		new Thread() {
			public void run() {
				showToast(R.string.SUS_NOTIFICATION_INSTALLAPK_NOW);
			}
		}.start();
		Log.v(TAG, "installMasterApp,SUS.isVersionUpdateStarted()" + SUS.isVersionUpdateStarted());

		SUS.installAppExt(mContext, pt, mmAppInfoItem.packageName, null, 3);
	}

	/**
	 * Uses the fixed id 1, so each call replaces the previous notification; tapping it opens
	 * LenovoUpdateInfoActivity with clear-top, and the notification auto-cancels.
	 */
	public void setNotificationInfo(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Notification notifyDetails = new Notification();

		notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;

		notifyDetails.icon = R.drawable.sus_downloadicon;

		// 消息param
		String appName = getAppName();
		String title = appName + context.getString(R.string.SUS_FIND_NEW_VERSION);
		String newversion = context.getString(R.string.SUS_NEW_VERSION) + ":" + getNewVersionName();
		notifyDetails.tickerText = title + newversion;
		notifyDetails.when = System.currentTimeMillis();
		// click to start LenovoUpdateInfoActivity

		Intent intent = new Intent();
		intent.setClassName(context, LenovoUpdateInfoActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notifyDetails.setLatestEventInfo(context, title, newversion, contentIntent);
		// send this message to system to inform the user.
		notificationManager.notify(1, notifyDetails);
	}

	/**
	 * The network check uses mContext while activities and notifications use the context passed
	 * in. The update screen opens in a new task when a newer code is stored and the user has not
	 * yet closed the dialog with X.
	 */
	public void handlerUpdateInfo(Context context, int nStatusParamer) {
		if (isNetworkAvailable(mContext)) {
			try {
				if (!getFirstCloseDialog() && isNewVersion()) {
					//首次通知不是点X，过了指定时间，还满足基本即status_query的showdialog or dowmload方式
					Intent it = new Intent(context, LenovoUpdateInfoActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
				if (nStatusParamer == STATUS_QUERY) {
					if (isNewVersion()) setNotificationInfo(context);
				}
				else if (nStatusParamer == STATUS_SHOW_DIALOG) {
					if (isNewVersion()) setNotificationInfo(context);
				}

				else if (nStatusParamer == STATUS_DOWNLOAD) {

					// Download mode downloads only after the X close; this may block the calling
					// thread inside Looper.loop.
					if (getFirstCloseDialog())
					{
						downloadAppToSDCard();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Computed in int and then widened: 86,400,000 ms fits below 2^31. week and month multiply the
	 * long value, giving 604,800,000 and 2,592,000,000 ms.
	 */
	static long time_day = 1000 * 60 * 60 * 24;
	static long time_week = time_day * 7;
	static long time_month = time_day * 30;

	public static void setAutoUpdateByTime(Context context, long time, String channelvalue) {

		// Scheduling happens only when background data is enabled and only once, because the
		// first-run flag is set before the alarm and is not cleared here; later calls with other
		// intervals change nothing.
		if (StaticMethod.isBGDataEnable(context)) {

			SharedPreferences setting = context.getSharedPreferences("auto_update_config", 0);
			boolean bFrist = setting.getBoolean("auto_update_frist", false);

			//若首次，进行更新
			if (!bFrist) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent update_intent = new Intent("android.intent.action.START_SUS_Update");
				SharedPreferences.Editor editor = setting.edit();
				editor.putBoolean("auto_update_frist", true);
				editor.commit();
				//设置AlarmManager,定时启动广播
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, update_intent, 0);
				// Intervals below one day are raised to one day; the first broadcast fires one
				// interval after now on the elapsed-time clock.
				if (time < time_day) //不能小于一天
					time = time_day;
				am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, time, pi);
			}
		}
	}
	/**
	 * 每隔指定多少天，自动更新
	 * 每隔两天，自动更新，就传2
	 * 
	 * @param context
	 * @param day
	 * @param channelvalue
	 */
	public static void setAutoUpdateByDay(Context context, int day, String channelvalue) {
		SharedPreferences setting = context.getSharedPreferences("auto_update_config", 0);
		// A stored nonzero day count takes priority over the argument. With nothing stored and day
		// 2, 2 is stored and the interval is 172,800,000 ms; a later call with 5 keeps 2.
		int update_day = setting.getInt("auto_update_day", 0);
		if (update_day == 0) //若不存在天数，更新
		{
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("auto_update_day", day);
			editor.commit();
			update_day = day;
		}
		setAutoUpdateByTime(context, update_day * time_day, channelvalue);
	}
	/**
	 * 每隔指定多少周，就更新
	 * 
	 * @param context
	 * @param week
	 * @param channelvalue
	 */
	public static void setAutoUpdateByWeek(Context context, int week, String channelvalue) {
		SharedPreferences setting = context.getSharedPreferences("auto_update_config", 0);
		// Same rule as the day variant; for example, 2 weeks gives 1,209,600,000 ms.
		int update_week = setting.getInt("auto_update_week", 0);
		if (update_week == 0) //若不存在星期，更新
		{
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("auto_update_week", week);
			editor.commit();
			update_week = week;
		}
		setAutoUpdateByTime(context, update_week * time_week, channelvalue);
	}
	/**
	 * 每隔指定多少月，就更新
	 * 
	 * @param context
	 * @param month
	 * @param channelvalue
	 */
	public static void setAutoUpdateByMonth(Context context, int month, String channelvalue) {
		SharedPreferences setting = context.getSharedPreferences("auto_update_config", 0);
		// Same rule; 1 month is taken as 30 days, or 2,592,000,000 ms.
		int update_month = setting.getInt("auto_update_month", 0);
		if (update_month == 0) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("auto_update_month", month);
			editor.commit();
			update_month = month;
		}
		setAutoUpdateByTime(context, update_month * time_month, channelvalue);
	}

	/**
	 * 取消自动更新
	 * 
	 * @param context
	 */
	public void cancelAutoUpdateByDay(Context context) {
		// Builds a PendingIntent equal to the scheduled one, with the same action and request code
		// 0, so the alarm matches and is cancelled. The first-run flag stays set, so
		// setAutoUpdateByTime will not schedule again afterwards.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent update_intent = new Intent("android.intent.action.START_SUS_Update");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, update_intent, 0);
		am.cancel(pi);
	}

}
