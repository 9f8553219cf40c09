/*
 * Fetches one page of applications in a category from the AMS service as a chain of asynchronous
 * calls, and reports the result through a Handler. doAction initialises the AmsSession5 session
 * with the screen size. On HTTP 200 it requests the category's page contents (type 0) to get a
 * code, and with that code it requests the application list (type 1) from mStartIndex for mCount
 * items. Success posts what=1 with the list in obj. Each failure point posts what=2 with obj null,
 * and arg1 always carries the HTTP status. A single shared instance holds all state, so
 * getInstance must set the handler and paging before doAction.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsSession5;
import com.lenovo.online.app.ams.CategoryRequest5;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CategoryAppListAction {

    private final static String TAG = "CategoryAppListAction";
    
    private final static boolean DBG = true;

    private Handler mHandler;

    /**
     * Holds the last successfully parsed page; it starts empty and is replaced, not appended to,
     * on each success.
     */
    private ArrayList<AmsApplication> mApplications = new ArrayList<AmsApplication>();
    
    /**
     * Reflects only the most recent parse step, so it can be false after a failed first step even
     * if an earlier list is still held.
     */
    private boolean mIsSuccess = false;

    private static CategoryAppListAction mInstance;

    /**
     * Set only when the instance is first created; contexts passed to later getInstance calls are
     * ignored.
     */
    private Context mContext;
    
    private String mCategory;

    private int mStartIndex = 0;
    private int mCount = 20;

    /**
     * Creates the instance once and on every call overwrites category, handler, start index and
     * count. For example, after (ctx, h, null, 20, 20), the next doAction asks for items 20 to 39.
     */
    public static CategoryAppListAction getInstance(Context aContext, Handler aHandler,
            String category, int startIndex, int count) {
        if (mInstance == null) {
            mInstance = new CategoryAppListAction(aContext, aHandler, category);
        }
        mInstance.mCategory = category;
        mInstance.mHandler = aHandler;
        mInstance.mStartIndex = startIndex;
        mInstance.mCount = count;
        return mInstance;
    }

    private CategoryAppListAction(Context context, Handler aHandler, String category) {
        mContext = context;
    }


    /**
     * The callbacks read the fields when they run, not when doAction is called, so a getInstance
     * call in between redirects the result to the newer handler.
     */
    public void doAction() {
        DeviceInfo device = DeviceInfo.getInstance(mContext);
        AmsSession5.init(mContext, new AmsSession5.AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int statusCode, byte[] returnedData) {
                // A failed session initialisation ends the chain; no category request is sent.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (DBG)
                        Log.i(TAG, "doAction, onResult fail, code =:" + statusCode);
                    sendFailedMessage(mHandler, mCategory, statusCode);
                } else {
                    if (DBG)
                        Log.i(TAG, "doAction, onResult success, code =:" + statusCode);
                    requestCategoryAllPageContents(mContext, mHandler, mCategory);
                }
            }
        }, device.getWidthPixels(), device.getHeightPixels());
    }

    /*
     * 请求目录的所有页面内容信息
     * 
     * 获取AMS中指定目录(Category)的所有区域页面的内容，包括页面标题，页面内容，下一页面链接等时使用
     * 
     * @param context 上下文
     * @param category  首页可以为null
     */
    private void requestCategoryAllPageContents(final Context context, final Handler handler, final String category) {

        CategoryRequest5 zr = new CategoryRequest5();
        // This first step always asks for range 0 to 20 of the page contents, whatever the paging;
        // the category is converted to a content code first.
        zr.setData(0, 20, null, OnlineUtils.GetRequestContentCode(category));
        zr.setType(0);
        AmsSession5.execute(context, zr, new AmsSession5.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int statusCode, byte[] returnedData) {
                if (DBG)
                    Log.i(TAG, "requestCategoryAllPageContents, onResult code = " + statusCode);

                if (statusCode == HttpURLConnection.HTTP_OK && returnedData != null) {

                    CategoryRequest5.CategoryResponse_AllPageContents cr = new CategoryRequest5.CategoryResponse_AllPageContents();
                    cr.setContext(context);
                    cr.setCategory(category);
                    cr.parseFrom(returnedData);
                    mIsSuccess = cr.getIsSuccess();
                    String requestCode = cr.getCode();
                    // Both the parse flag and a non-null code are needed to go on, since the code
                    // selects the list in the next request.
                    mIsSuccess = mIsSuccess && requestCode != null;
                    if (mIsSuccess) {
                        // Passes the instance fields rather than this callback's parameters; they
                        // differ only if getInstance ran in between.
                        requestCategoryAppList(mContext, mHandler, mCategory, requestCode);
                    } else {

                        // Here the HTTP status was 200, so the receiver sees what=2 with arg1 =
                        // 200; this is how a parse failure differs from a network one.
                        sendFailedMessage(handler, category, statusCode);
                    }
                } else {
                    sendFailedMessage(handler, category, statusCode);
                }
            }
        });
    }

    private void requestCategoryAppList(final Context context, final Handler handler, final String category,
            String code) {
        CategoryRequest5 zr = new CategoryRequest5();
        // Paging comes from getInstance; with start 40 and count 20, the server is asked for items
        // 40 to 59.
        zr.setData(mStartIndex, mCount, null, code);
        zr.setType(1);
        AmsSession5.execute(context, zr, new AmsSession5.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int statusCode, byte[] returnedData) {
                if (statusCode == HttpURLConnection.HTTP_OK && returnedData != null) {
                    CategoryRequest5.CategoryResponse5 cr = new CategoryRequest5.CategoryResponse5();
                    cr.setContext(context);
                    cr.setCategory(category);
                    cr.parseFrom(returnedData);
                    mIsSuccess = cr.getIsSuccess();
                    if (mIsSuccess) {
                        if (DBG)
                            Log.i(TAG, "requestCategoryAppList, onResult success~~");
                        // The previous list is dropped before it is replaced; a list handed out
                        // in an earlier message is left as it was.
                        if (mApplications != null) {
                            mApplications = null;
                        }
                        mApplications = cr.getApplicationItemList();
                        // The object sent is the same list stored in mApplications, so the
                        // receiver and the getters share it.
                        sendMessage(handler, 1, category, mApplications, statusCode);
                    } else {
                        sendFailedMessage(handler, category, statusCode);
                    }
                } else {
                    sendFailedMessage(handler, category, statusCode);
                }
            }
        });
    }

    /**
     * The getters report the last completed request; getApplicationItem throws if the index is
     * outside the current list.
     */
    public ArrayList<AmsApplication> getApplicationItemList() {
        return mApplications;
    }


    public boolean getIsSuccess() {
        return mIsSuccess;
    }

    public AmsApplication getApplicationItem(int i) {
        return mApplications.get(i);
    }

    public int getApplicationItemCount() {
        return mApplications.size();
    }


    /**
     * Failures are always sent as what=2 with no object.
     */
    private void sendFailedMessage(Handler handler, String category, int statusCode) {
        sendMessage(handler, 2, category, null, statusCode);

    }

    private void sendMessage(Handler handler, int n, String url, Object obj, int statusCode) {
        // Without a handler the result is only logged and nobody is notified.
        if (handler != null) {
            final Message msg = new Message();
            msg.obj = obj;
            msg.arg1 = statusCode;
            msg.what = n;
            handler.sendMessage(msg);
        } else {
            Log.d(TAG, "sendMessage >> obj : " + obj);
        }
    }
}
