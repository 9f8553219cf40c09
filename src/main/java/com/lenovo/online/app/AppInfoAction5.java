/*
 * Fetches details for one app through AmsSession5 in two steps and reports the outcome to a
 * Handler. A single shared instance holds the request parameters set by getInstance. doAction
 * clears the success flag and calls requestAppInfo, which copies those parameters into locals and
 * initializes an AmsSession5 with the screen size. When that init reports code 200, getHwAppInfo
 * sends an AppInfoRequest5; on a parsed successful response it copies the server fields into a
 * DownloadAppInfo and posts it with what 3. Any failure posts a DownloadAppInfo holding only the
 * request values, with what 4. The last result and success flag stay on the instance for
 * getAppInfo and getIsSuccess.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession5;
import com.lenovo.online.app.ams.AppInfoRequest5;

public class AppInfoAction5 {
    private static final String TAG = "AppInfoAction5";
    private String mPackageName;
    private Context mContext;
    private String mVersionCode;
    /**
     * One instance per process, created lazily and shared by every caller of getInstance; each
     * call overwrites its mutable fields.
     */
    private static AppInfoAction5 mAppInfoAction;
    private DownloadAppInfo mDownloadAppInfo = null;
    private boolean mIsSuccess;
    private String mAppName;
    private String mCategory;
    /**
     * Set to true in the static block, so the logging branches below always run.
     */
    private static final boolean DBG ;
    static {
        DBG = true;
    }
    private Handler mHandler;

    /**
     * Only the context is stored here; getInstance assigns the other parameters right after
     * construction, for new and existing instances alike.
     */
    private AppInfoAction5(Context context, String packageName,
            String versionCode, String appName, String category,
            Handler handler) {
        mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process. doAction takes these fields
     * as they are when it is called, so a later call does not change which app an earlier one
     * requests or which handler it tells.
     */
    public static AppInfoAction5 getInstance(Context context,
            String packageName, String versionCode, String appName,
            String category, Handler handler) {
        if (mAppInfoAction == null) {
            mAppInfoAction = new AppInfoAction5(context, packageName,
                    versionCode, appName, category, handler);
        }
        mAppInfoAction.mPackageName = packageName;
        mAppInfoAction.mVersionCode = versionCode;
        mAppInfoAction.mAppName = appName;
        mAppInfoAction.mCategory = category;
        mAppInfoAction.mHandler = handler;
        return mAppInfoAction;
    }

    public void doAction() {
        // Reset first, so getIsSuccess reports false until this run gets a successful parsed
        // response. mDownloadAppInfo is not reset and keeps the previous result.
        mIsSuccess = false;
        requestAppInfo();
    }

    private void requestAppInfo() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(mContext);
        // Copying into final locals lets the anonymous callbacks below capture these values.
        final String packageName = mPackageName, versionCode = mVersionCode, appName = mAppName, category = mCategory;
        final Handler handler = mHandler;

        AmsSession5.init(mContext, new AmsSession5.AmsCallback() {
            public void onResult(AmsRequest request, int code, byte[] data) {
                // Any code other than 200 from session setup stops here; this callback does not
                // read the data bytes.
                if (code != 200) {
                    if (DBG) {
                         Log.i(TAG, "doAction, onResult fail, code =:" + code);
                    }
                    sendFailedMessage(handler, packageName, versionCode,
                            appName, category, code);
                } else {
                    if (DBG) {
                        Log.i(TAG, "doAction, onResult success, code =:" + code);
                    }
                    getHwAppInfo(mContext, packageName, versionCode, appName,
                            category, handler);
                }
            }
        }, deviceInfo.getWidthPixels(), deviceInfo.getHeightPixels());
    }

    private void getHwAppInfo(Context context, final String packagename,
            final String versionCode, final String appname,
            final String category, final Handler handler) {
        AppInfoRequest5 request = new AppInfoRequest5(context);
        request.setData(packagename, versionCode);
        AmsSession5.execute(context, request, new AmsSession5.AmsCallback() {
            public void onResult(AmsRequest req, int code, byte[] data) {
                AppInfoRequest5.AppInfoResponse5 response = null;

                if (DBG)
                    Log.d(TAG, "getHwAppInfo >> code : " + code);
                // A 200 with null data is treated as a failure, like any other code.
                if (code == 200 && data != null) {
                    response = new AppInfoRequest5.AppInfoResponse5();
                    response.parseFrom(data);
                    mIsSuccess = response.getIsSuccess();
                    // On this failure path arg1 is 200, as it also is for a 200 with null data.
                    if (!mIsSuccess) {
                        sendFailedMessage(handler, packagename, versionCode,
                                appname, category, code);
                        return;
                    }
                    AppInfoRequest5.AppInfo appInfo = response.getAppInfo();
                    DownloadAppInfo local_downinfo = new DownloadAppInfo();
                    local_downinfo.setAppName(appInfo.getAppname());
                    local_downinfo.setAppPackageName(appInfo.getPackage_name());
                    local_downinfo.setAppAuthor(appInfo.getAuthor());
                    // The category comes from the caller, not from the server response.
                    local_downinfo.setAppCategory(category);
                    local_downinfo.setIconAddr(appInfo.getIcon_addr());
                    local_downinfo.setAppVersionCode(appInfo
                            .getApp_versioncode());
                    local_downinfo.setStarLevel(appInfo.getStar_level());
                    local_downinfo.setAppPublishdate(appInfo
                            .getApp_publishdate());
                    local_downinfo.setAppDownloadRate(appInfo.getDownloadrate());
                    local_downinfo.setAppIsPay(appInfo.getIspay());
                    local_downinfo.setAppPrice(appInfo.getApp_price());
                    local_downinfo.setAppSize(appInfo.getApp_size());
                    local_downinfo.setAppDescription(appInfo.getApp_abstract());
                    local_downinfo.setAppVersion(appInfo.getApp_version());
                    local_downinfo.setAppCommentCount(appInfo
                            .getComment_count());
                    // A failure while converting the snapshot list leaves the result with null
                    // snapshot paths instead of dropping the whole response.
                    try {
                        local_downinfo.setAppSnapPaths(appInfo.getSnapList());
                    } catch (Exception e) {
                        local_downinfo.setAppSnapPaths(null);
                        Log.d("AppInfoAction5", "Exception >> e : " + e);
                        e.printStackTrace();
                    }

                    mDownloadAppInfo = local_downinfo;
                    sendMessage(handler, 3, local_downinfo, code);
                } else {
                    sendFailedMessage(handler, packagename, versionCode,
                            appname, category, code);
                }

            }
        });
    }
    /**
     * Builds a result holding only the four request values, so the handler can still tell which
     * app failed; arg1 carries the code from the callback.
     */
    private void sendFailedMessage(Handler handler, String packageName, String versionCode, String appname, String category, int code) {
        DownloadAppInfo downInfo = new DownloadAppInfo();
        downInfo.setAppPackageName(packageName);
        downInfo.setAppVersionCode(versionCode);
        downInfo.setAppName(appname);
        downInfo.setAppCategory(category);
        this.sendMessage(handler, 4, downInfo, code);
    }
    private void sendMessage(Handler handler, int what, Object object,
            int code) {
        // With no handler the message is dropped and the object is only logged. Results that
        // getHwAppInfo stored on the instance stay available through the getters.
        if (null != handler) {
            Message message = new Message();
            message.obj = object;
            message.arg1 = code;
            message.what = what;
            handler.sendMessage(message);
        } else if (DBG) {
            Log.d(TAG, "sendMessage >> obj : " + object);
        }
    }

    public boolean getIsSuccess() {
        return mIsSuccess;
    }

    public DownloadAppInfo getAppInfo() {
        return mDownloadAppInfo;
    }
}
