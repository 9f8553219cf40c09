/*
 * Runs a text search on the AMS service in two asynchronous steps and reports one page of matching
 * applications through a Handler. doAction initialises the AmsSession5 session with the screen
 * size, and on HTTP 200 sends a type 2 request with the search text and paging. A parsed success
 * posts what=1 with the list in obj. Each failure point posts what=2 with obj null, and arg1 holds
 * the HTTP status. A single shared instance holds all state, so getInstance must be called before
 * doAction.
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

public class CategoryAppSearchAction {

    private final static String TAG = "CategoryAppListAction";
    
    private final static boolean DBG = true;

    private Handler mHandler;

    private ArrayList<AmsApplication> mApplications = new ArrayList<AmsApplication>();
    
    private boolean mIsSuccess = false;

    private static CategoryAppSearchAction mInstance;

    private Context mContext;

    /**
     * getInstance always sets this to null; it only fills the code argument of the search request.
     */
    private String mCategory;

    private int mStartIndex = 0;

    private int mCount = 20;
    
    private String mSearchText;

    /**
     * Creates the instance once, keeps the first context, and on every call sets handler, paging
     * and search text.
     */
    public static CategoryAppSearchAction getInstance(Context aContext, Handler aHandler,
            String searchText, int startIndex, int count) {
        if (mInstance == null) {
            mInstance = new CategoryAppSearchAction(aContext, aHandler, searchText);
        }
        mInstance.mCategory = null;
        mInstance.mHandler = aHandler;
        mInstance.mStartIndex = startIndex;
        mInstance.mCount = count;
        mInstance.mSearchText = searchText;
        return mInstance;
    }

    private CategoryAppSearchAction(Context context, Handler aHandler, String category) {
        mContext = context;
    }


    public void doAction() {
        DeviceInfo device = DeviceInfo.getInstance(mContext);
        AmsSession5.init(mContext, new AmsSession5.AmsCallback() {

            @Override
            public void onResult(AmsRequest request, int statusCode, byte[] returnedData) {
                // A failed session initialisation ends the search without a request.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (DBG)
                        Log.i(TAG, "doAction, onResult fail, code =:" + statusCode);
                    sendFailedMessage(mHandler, mCategory, statusCode);
                } else {
                    if (DBG)
                        Log.i(TAG, "doAction, onResult success, code =:" + statusCode);
                    // The search text goes in the category position and the null mCategory becomes
                    // the request code.
                    requestCategoryAppList(mContext, mHandler, mSearchText, mCategory);
                }
            }
        }, device.getWidthPixels(), device.getHeightPixels());
    }
    
    private void requestCategoryAppList(final Context context, final Handler handler, final String category,
            String code) {
        CategoryRequest5 zr = new CategoryRequest5();
        // The search text travels as the third setData argument, with a null code; e.g. start 0,
        // count 20, "maps", null.
        zr.setData(mStartIndex, mCount, category, code);
        zr.setContext(mContext);
        zr.setType(2);
        AmsSession5.execute(context, zr, new AmsSession5.AmsCallback() {
            @Override
            public void onResult(AmsRequest request, int statusCode, byte[] returnedData) {
                if (statusCode == HttpURLConnection.HTTP_OK && returnedData != null) {
                    // The search response type is used here, and its category is set to the search
                    // text.
                    CategoryRequest5.CategoryResponse_SearchList cr = new CategoryRequest5.CategoryResponse_SearchList();
                    cr.setContext(context);
                    cr.setCategory(category);
                    cr.parseFrom(returnedData);
                    mIsSuccess = cr.getIsSuccess();
                    if (mIsSuccess) {
                        if (DBG)
                            Log.i(TAG, "requestCategoryAppList, onResult success~~");
                        // The previous list is replaced, not emptied, since it may still be held
                        // by the receiver of an earlier message.
                        mApplications = cr.getApplicationItemList();
                        // The list sent is also kept for the getters, so both share one object.
                        sendMessage(handler, 1, category, mApplications, statusCode);
                    } else {
                        sendFailedMessage(handler, category, statusCode);
                    }
                } else {
                    // A non-200 status or an empty body is reported as what=2 with that status in
                    // arg1.
                    sendFailedMessage(handler, category, statusCode);
                }
            }
        });
    }

    public ArrayList<AmsApplication> getApplicationItemList() {
        return mApplications;
    }


    public boolean getIsSuccess() {
        return mIsSuccess;
    }

    public AmsApplication getApplicationItem(int i) {
        return mApplications.get(i);
    }

    /**
     * Counts the last successful page; after a failed search it still reports the earlier one.
     */
    public int getApplicationItemCount() {
        return mApplications.size();
    }


    private void sendFailedMessage(Handler handler, String category, int statusCode) {
        sendMessage(handler, 2, category, null, statusCode);

    }

    private void sendMessage(Handler handler, int n, String url, Object obj, int statusCode) {
        // Without a handler the result is only logged.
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
