/*
 * Sends the statistics request for one picture through AmsSession5, but only when Wi-Fi or mobile
 * data is connected. Callers obtain the shared instance from getInstance, which fills in the
 * category, handler and index, and then call doAction. Without a network, the handler gets a
 * what=2 message with arg1 -1. With a network, CategoryPicDownloadStatueRequest5 is executed, and
 * its result callback posts nothing back.
 */
package com.lenovo.online.picture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession5;

import java.util.ArrayList;

public class CategoryPicDownloadStatusAction
{

    private static final String TAG = "CategoryPicDownloadStatusAction";
    private static final boolean DBG = true;

    private Context mContext;
    private ArrayList<AmsPic> mAmsPics = new ArrayList<AmsPic>();
    private boolean mIsSuccess = false;
    private Handler mHandler;
    private int mPicIndex = 0;
    private String mCategory;

    /**
     * There is one instance for all callers. It is created lazily on the first getInstance call.
     */
    private static CategoryPicDownloadStatusAction mInstance = null;

    /**
     * Only the context is kept here. The handler and category arguments are ignored, because
     * getInstance assigns them directly.
     */
    private CategoryPicDownloadStatusAction(Context context, Handler handler,
            String category)
    {
        mContext = context;
    }

    /**
     * The context is captured only when the instance is first created, so later calls keep the
     * first caller's context. Category, handler and index are overwritten on every call, so
     * doAction always acts on the most recent call's values.
     */
    public static CategoryPicDownloadStatusAction getInstance(Context context,
            Handler handler, String category, int index)
    {
        if (mInstance == null)
        {
            mInstance = new CategoryPicDownloadStatusAction(context, handler,
                    category);
        }

        mInstance.mCategory = category;
        mInstance.mHandler = handler;
        mInstance.mPicIndex = index;
        return mInstance;
    }

    public void doAction()
    {
        boolean mobileConnected = false;
        ConnectivityManager mConnMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = mConnMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Mobile counts as connected only when its NetworkInfo exists and reports connected. A
        // device without a mobile radio can return null here.
        if (networkInfoMobile != null && networkInfoMobile.isConnected())
        {
            mobileConnected = true;
        }
        // The request is skipped only when neither Wi-Fi nor mobile data is connected; the handler
        // then gets a failure with -1 in place of an HTTP code.
        if ((networkInfoWifi == null || !networkInfoWifi.isConnected()) && !mobileConnected)
        {
            // connect failed
            sendFailedMessage(mHandler, mCategory, -1);
        } else
        {
            // connect success
            requestCategoryPicList(mContext, mHandler, mCategory);
        }

    }

    private void requestCategoryPicList(Context context, Handler handler,
            final String category)
    {
        // A new request is made per call, carrying the index from the latest getInstance call. For
        // example, index 7 yields a URL ending "wallpaperid=7".
        CategoryPicDownloadStatueRequest5 request = new CategoryPicDownloadStatueRequest5();
        request.setData(mPicIndex);
        // The callback body is empty, so the status and data are dropped, no message reaches the
        // handler on this path, and mIsSuccess is not updated.
        AmsSession5.execute(context, request, new AmsSession5.AmsCallback()
        {
            @Override
            public void onResult(AmsRequest request, int status, byte[] data)
            {
            }
        });
    }

    public boolean getIsSuccess()
    {
        return mIsSuccess;
    }

    /**
     * Failure is signalled with what=2 and a null obj, and the code goes in arg1: -1 from doAction
     * for "no network".
     */
    private void sendFailedMessage(Handler handler, String category,
            int httpCode)
    {
        sendMessage(handler, 2, category, null, httpCode);
    }

    /**
     * The category parameter is not put into the Message. With a null handler nothing is
     * delivered, and the object is only logged because DBG is true.
     */
    private void sendMessage(Handler handler, int what, String category,
            Object obj, int httpCode)
    {
        if (handler != null)
        {
            Message msg = new Message();
            msg.obj = obj;
            msg.arg1 = httpCode;
            msg.what = what;
            handler.sendMessage(msg);
        } else
        {
            if (DBG)
            {
                Log.d(TAG, "sendMessage >> obj : " + obj);
            }
        }
    }

    
}
