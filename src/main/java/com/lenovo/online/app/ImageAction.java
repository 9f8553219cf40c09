/*
 * Fetches one image over an AMS session and reports it to a Handler. getInstance creates a fresh
 * instance on each call, so separate requests share no state. doAction initialises the session
 * and, on status 200, calls requestImage, which executes a GetImageRequest and parses the payload
 * into a Drawable. A non-null drawable is sent with what 7; any failure is sent with what 8 and a
 * null drawable. Each message holds an ImageInfo carrying the URL, package name and version, and
 * arg1 holds the status code.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession;
import com.lenovo.online.app.ams.GetImageRequest;

import java.util.List;

public class ImageAction {
    private static final String TAG = "ImageAction";
    private static final  boolean DBG   = true;

    private Context  mContext;
    private Handler  mHandler;
    private String   mImageUrl;
    private String   mPkgName;
    private String	mVersionName;

    private static List<ImageActionHolder> mHolderList;

    /**
     * Keeps only the context; getInstance sets the other fields after construction.
     */
    private ImageAction(Context context, Handler handler,
            String imageUrl, String pkgName, String versionName) {
        mContext = context;
    }

    public static ImageAction getInstance(Context context, Handler handler,
            String imageUrl, String pkgName, String versionName) {
        ImageAction mInstance = new ImageAction(context, handler, imageUrl, pkgName, versionName);
        mInstance.mImageUrl = imageUrl;
        mInstance.mPkgName = pkgName;
        mInstance.mVersionName = versionName;
		mInstance.mHandler = handler;
        return mInstance;
    }

    public void doAction() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(mContext);
        AmsSession.init(mContext, new AmsSession.AmsCallback() {
            public void onResult(AmsRequest request, int code, byte[] payload) {
                // Init failure is reported at once with the init status code.
                if (code != 200) {
                    Log.i(TAG, "doAction, onResult fail, code =:" + code);
					sendFailedMessage(mHandler, mImageUrl, mPkgName, code);
                } else {
                    Log.i(TAG, "doAction, onResult success, code =:" + code);
                    requestImage(mContext, mHandler, mImageUrl, mPkgName);
                }
            }
        }, deviceInfo.getWidthPixels(), deviceInfo.getHeightPixels());
    }

    private void requestImage(final Context context, final Handler handler,
            final String imageUrl, final String pkgName) {
        GetImageRequest request = new GetImageRequest();
        request.setData(imageUrl);
        AmsSession.execute(context, request, new AmsSession.AmsCallback() {
            public void onResult(AmsRequest request, int code, byte[] payload) {
                // A null payload fails even when the status is 200.
                if (code != 200 || payload == null) {
                    sendFailedMessage(handler, imageUrl, pkgName, code);
                } else {
                    GetImageRequest.GetImageResponse response = new GetImageRequest.GetImageResponse();
                    response.parseFrom(payload);
                    Drawable d = response.getDrawable();
                    // A payload that parses to no drawable is reported with what 8, the same as a
                    // network failure.
                    if (d != null) {
						sendMessage(handler, 7,
								imageUrl, pkgName, d, code);
                    } else {
						sendFailedMessage(handler, imageUrl, pkgName, code);
                    }
                }
            }
        });
    }

    private void sendFailedMessage(Handler handler, String imageurl, String pkgName, int code) {
		sendMessage(handler, 8, imageurl, pkgName, null, code);
    }

    /**
     * The version code comes from the instance field, not a parameter, so every message from one
     * instance carries the same version.
     */
    private void sendMessage(Handler handler, int msgWhat, String imageurl, String pkgName,
            Drawable d, int code) {
        if (handler != null) {
            Message msg = new Message();
            ImageInfo image = new ImageInfo();
            image.setAppPackageName(pkgName);
            image.setImageDrawable(d);
            image.setImageUrl(imageurl);
            image.setAppVersionCode(mVersionName);
            msg.obj = image;
            msg.arg1 = code;
            msg.what = msgWhat;
            handler.sendMessage(msg);
        } else {
			if (DBG)
				Log.d(TAG, "sendMessage >> handler = null");
        }
    }

    public final class ImageActionHolder {
		public String mImageUrl;
		public String mPkgName;
		public Handler mHandler;
		public String mVersionName;
    }
}
