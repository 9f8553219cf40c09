/*
 * Looks up a download address for an app or wallpaper and reports the outcome to a Handler as a
 * Message. getInstance fills a single shared static instance, and doAction passes its fields to
 * rquestDownloadApp. rquestDownloadApp initialises the AMS session and, on status 200, calls
 * getDownloadApp. For wallpapers, getDownloadApp builds the descriptor locally from the given URL;
 * for other categories it runs a GetAppDownLoadUrlRequest and parses the response. Success sends
 * what 5 with an AppDownlaodUrl, and failure sends what 6 with a descriptor whose download URL is
 * null; arg1 always carries the status code.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession;
import com.lenovo.online.app.ams.GetAppDownLoadUrlRequest;

public class DownloadAppAction {

    private static final String TAG = "DownloadAppAction";
    private Context mContext;
    private String mPackageName;
    private String mVersionCode;
    private String mWallpaperUrl;
    private String appName;
    private String mCategory;
    private Handler mHandler;
    private String mFrom;

    /**
     * Shared instance. mContext is set only when it is first created, so later getInstance calls
     * with another context keep the first one.
     */
    private static DownloadAppAction mDownloadAppAction;

    private DownloadAppAction(Context context) {
        mContext = context;
    }

    /**
     * Every call overwrites all per-request fields on the shared instance, so a second getInstance
     * before doAction replaces the first request's data.
     */
    public static DownloadAppAction getInstance(Context context, String appName, String packageName,
            String versionCode, String wallpaper_url, String category, String from, Handler handler) {
        if (mDownloadAppAction == null) {
            mDownloadAppAction = new DownloadAppAction(context);
        }
        mDownloadAppAction.mPackageName = packageName;
        mDownloadAppAction.mVersionCode = versionCode;
        mDownloadAppAction.mHandler = handler;
        mDownloadAppAction.appName = appName;
        mDownloadAppAction.mFrom = from;
        mDownloadAppAction.mWallpaperUrl = wallpaper_url;
        mDownloadAppAction.mCategory = category;
        return mDownloadAppAction;
    }

    /**
     * Reads the fields when it is called, so it sends whatever the most recent getInstance stored.
     */
    public void doAction() {
        rquestDownloadApp(mContext, appName, mPackageName,
                mVersionCode, mWallpaperUrl, mCategory, mFrom, mHandler);
    }

    public void rquestDownloadApp(final Context context, final String appName,
            final String packageName, final String versionCode, final String wallpaper_url,
            final String category, final String from, final Handler handler) {
        // Screen size comes from mContext, not the context parameter, and is passed to the session
        // init.
        DeviceInfo deviceInfo = DeviceInfo.getInstance(mContext);
        AmsSession.init(context, new AmsSession.AmsCallback() {
            public void onResult(AmsRequest request, int code, byte[] payload) {
                Log.d(TAG, "rquestDownloadApp >> code : " + code + ";from : " + from);

                // Any status other than 200 ends the request here; that status becomes arg1 of the
                // failure message.
                if (code != 200) {
                    sendFailedMessage(handler, packageName, versionCode, appName, category, from,
                            code);
                } else {
                    getDownloadApp(context, appName, packageName, versionCode,
                            wallpaper_url, category, from, handler, code);
                }
            }
        }, deviceInfo.getWidthPixels(), deviceInfo.getHeightPixels());
    }

    private void getDownloadApp(final Context context, final String appName, final String packageName,
            final String versionCode, String wallpaper_url, final String category, final String from,
            final Handler handler, int code) {
        // category must be non-null: equals on a null reference throws NullPointerException.
        if (category.equals("wallpaper")) {
            Log.i(TAG, "getDownloadApp send message : wallpaper_url >>" + wallpaper_url);
            // Wallpapers need no second request, because the caller already supplied the address.
            AppDownlaodUrl downurl = getAppDownloadUrl(context, appName, packageName, versionCode,
                    wallpaper_url, category, from);
            // A null or empty wallpaper URL counts as failure; the code reported is the init
            // status, which is 200 here.
            if (downurl.getDownurl() == null || downurl.getDownurl().length() == 0) {
                sendFailedMessage(handler, packageName, versionCode, appName, category, from, code);
            } else {
                sendMessage(handler, 5, downurl, code);
            }
        } else {
            GetAppDownLoadUrlRequest downloadRequest = new GetAppDownLoadUrlRequest(context);
            downloadRequest.setData(packageName, versionCode);
            // This callback's code parameter shadows the outer one, so these messages report the
            // download request's own status.
            AmsSession.execute(context, downloadRequest, new AmsSession.AmsCallback() {
                @Override
                public void onResult(AmsRequest request, int code, byte[] payload) {
                    Log.d(TAG, "getDownloadApp >> code : " + code);

                    // Even a 200 status fails when the payload is null, since there is nothing to
                    // parse.
                    if (code != 200 || payload == null) {
                        sendFailedMessage(handler, packageName, versionCode,
                                appName, category, from, code);
                    } else {
                        GetAppDownLoadUrlRequest.GetAppDownLoadUrlResponse response =
                                new GetAppDownLoadUrlRequest.GetAppDownLoadUrlResponse(context);
                        response.parseFrom(payload);
                        boolean isSuccess = response.getIsSuccess();

                        // The server can return 200 and still report failure in the parsed body;
                        // that is reported with what 6.
                        if (!isSuccess) {
                            sendFailedMessage(handler, packageName, versionCode,
                                    appName, category, from, code);
                        } else {
                            AppDownlaodUrl downurl = new AppDownlaodUrl();
                            downurl.setBody(response.getPayBody());
                            downurl.setDownurl(response.getDownLoadUrl());
                            downurl.setAppSize(response.getAppSize());
                            downurl.setAppPackageName(packageName);
                            downurl.setAppVersionCode(versionCode);
                            downurl.setAppName(appName);
                            downurl.setFrom(from);
                            // Server-resolved downloads are always labelled as APK packages,
                            // whatever the category.
                            downurl.setMimeType("application/vnd.android.package-archive");
                            downurl.setAppCategory(category);
                            sendMessage(handler, 5,
                                    downurl, code);
                        }
                    }
                }
            });
        }
    }

    /**
     * The failure descriptor carries only identity fields plus category and from; body, size and
     * MIME type stay unset, and the download URL is set to null.
     */
    private void sendFailedMessage(Handler handler, String pkgName,
            String versionName, String appName, String category, String from, int code) {
        AppDownlaodUrl downurl = new AppDownlaodUrl();
        downurl.setAppPackageName(pkgName);
        downurl.setAppVersionCode(versionName);
        downurl.setAppName(appName);
        downurl.setDownurl(null);
        downurl.setFrom(from);
        downurl.setAppCategory(category);
        sendMessage(handler, 6, downurl, code);
    }

    /**
     * Without a handler the result is only logged, and nothing reaches the caller.
     */
    private void sendMessage(Handler handler, int msgWhat, Object obj, int code) {
        if (handler != null) {
            Message msg = new Message();
            msg.obj = obj;
            msg.what = msgWhat;
            msg.arg1 = code;
            handler.sendMessage(msg);
        } else {
            Log.d(TAG, "sendMessage >> obj : " + obj);
        }
    }

    /**
     * The body is set to the package name. MIME type follows category: "wallpaper" gives
     * image/jpeg, "apk" gives the APK type, and any other category leaves it unset.
     */
    private static AppDownlaodUrl getAppDownloadUrl(Context context, String appName,
            String packageName, String versionCode, String wallpaper_url,
            String category, String from) {
        AppDownlaodUrl downurl = new AppDownlaodUrl();
        downurl.setBody(packageName);
        downurl.setDownurl(wallpaper_url);
        downurl.setAppPackageName(packageName);
        downurl.setAppVersionCode(versionCode);
        downurl.setAppName(appName);
        downurl.setAppCategory(category);
        if (category.equals("wallpaper")) {
            downurl.setMimeType("image/jpeg");
        } else if (category.equals("apk")) {
            downurl.setMimeType("application/vnd.android.package-archive");
        }
        return downurl;
    }
}
