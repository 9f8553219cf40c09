/*
 * Fetches one image through AmsSession and reports the outcome to a Handler as a Message whose obj
 * is an ImageInfo. getInstance keeps one shared instance and rewrites its URL, picture ID and
 * handler on each call, so doAction should directly follow the getInstance call it belongs to.
 * doAction checks connectivity, then either reports failure at once or starts the request, whose
 * callback sends what 7 with the drawable on success or what 8 with a null drawable otherwise.
 */
package com.lenovo.online.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ImageInfo;
import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession;
import com.lenovo.online.app.ams.GetImageRequest;

public class ImageActionPic {
    private static final String TAG = "ImageAction";
    private static final boolean DBG = true;

    private static ImageActionPic mInstance;
    private Context mContext;
    private String mImageUrl;
    private String mPictureID;
    private Handler mHandler;

    /**
     * Only the context is stored here; the other values are set by getInstance, so the context
     * from the first call is kept in the static instance and later contexts are ignored.
     */
    private ImageActionPic(Context context, Handler h, String url, String name) {
        mContext = context;
    }

    public static ImageActionPic getInstance(Context context, Handler h,
                                          String url, String name) {
        if (mInstance == null) {
            mInstance = new ImageActionPic(context, h, url, name);
        }
        mInstance.mImageUrl = url;
        mInstance.mPictureID = name;
        mInstance.mHandler = h;
        return mInstance;
    }

    public void doAction() {
        boolean isMobile = false;
        int code = -1;

        ConnectivityManager mConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isConnected()) {
            isMobile = true;
        }

        // The request is skipped only when Wi-Fi and mobile data are both not connected. The
        // failure then carries code -1.
        if ((wifi == null || !wifi.isConnected()) && !isMobile) {
            sendFailedMessage(mHandler, mImageUrl, mPictureID, code);
        }else{
            requestImage(mContext, mHandler, mImageUrl, mPictureID);
        }
    }

    private void requestImage(final Context context, final Handler h, final String url,
                                  final String packageName) {
        GetImageRequest req = new GetImageRequest();
        req.setData(url);
        // The callback uses the handler, URL and ID captured as final parameters, so a later
        // getInstance call does not redirect a request already in flight.
        AmsSession.execute(context, req, new AmsSession.AmsCallback() {
            @Override
            public void onResult(final AmsRequest request, final int returnCode,
                      final byte[] responseData) {
                // Success needs return code 200, a non-null body and a body that GetImageResponse
                // turns into a drawable; every other outcome sends the failure message with the
                // received return code.
                if (returnCode == 200 && responseData != null) {
                    GetImageRequest.GetImageResponse responseObject = new GetImageRequest.GetImageResponse();
                    responseObject.parseFrom(responseData);
                    Drawable drawable = responseObject.getDrawable();
                    if (drawable != null ) {
                        sendMessage(h, 7,
                                url, packageName, drawable, returnCode);
                        return;
                    }
                }
                sendFailedMessage(h, url, packageName, returnCode);
            }
        });
    }

    private void sendFailedMessage(final Handler h, final String url,
                                   final String packageName, final int returnCode) {
        sendMessage(h, 8,
                url, packageName, null, returnCode);
    }

    private void sendMessage(final Handler h, final int what, final String url,
                             final String packageName, final Drawable d, final int returnCode) {
        // The picture ID travels in the ImageInfo package-name field, and arg1 carries the return
        // code, which is -1 when no request was made.
        if (h != null) {
            Message msg = new Message();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setAppPackageName(packageName);
            imageInfo.setImageDrawable(d);
            imageInfo.setImageUrl(url);
            msg.obj = imageInfo;
            msg.arg1 = returnCode;
            msg.what = what;
            h.sendMessage(msg);
        } else {
            Log.d(TAG, "sendMessage >> handler = null");
        }
    }
}
