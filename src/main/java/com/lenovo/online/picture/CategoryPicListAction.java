/*
 * Fetches one page of pictures for a category and hands the result to a Handler. doAction checks
 * that Wi-Fi or mobile data is connected, then sends CategoryPicRequest5 with the start index and
 * count from the latest getInstance call. The reply bytes are parsed by CategoryPicResponse5. On
 * success, the picture list is stored in the shared instance and posted as obj of a what=1
 * message. Any failure posts what=2 with the HTTP status, or -1 for no network, in arg1. The
 * getters read whatever the latest successful reply stored.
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

public class CategoryPicListAction
{

    private static final String TAG = "CategoryAppListAction";
    private static final boolean DBG = true;

    private Context mContext;
    private ArrayList<AmsPic> mAmsPics = new ArrayList<AmsPic>();
    private boolean mIsSuccess = false;
    private Handler mHandler;
    private int mStartIndex = 0;
    /**
     * Page size defaults to 20, but every getInstance call replaces it with its count argument.
     */
    private int mCount = 20;
    private String mCategory;

    /**
     * This single instance is shared by all callers. The list and success flag therefore reflect
     * the latest request from any caller.
     */
    private static CategoryPicListAction mInstance = null;

    private CategoryPicListAction(Context context, Handler handler,
            String category)
    {
        mContext = context;
    }

    /**
     * The context is kept from the first call only. Category, handler, start index and count are
     * overwritten each time before doAction uses them.
     */
    public static CategoryPicListAction getInstance(Context context,
            Handler handler, String category, int startIndex, int count)
    {
        if (mInstance == null)
        {
            mInstance = new CategoryPicListAction(context, handler, category);
        }

        mInstance.mCategory = category;
        mInstance.mHandler = handler;
        mInstance.mStartIndex = startIndex;
        mInstance.mCount = count;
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

        if (networkInfoMobile != null && networkInfoMobile.isConnected())
        {
            mobileConnected = true;
        }
        // The request is skipped only when neither Wi-Fi nor mobile data is connected.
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

    private void requestCategoryPicList(final Context context, final Handler handler,
            final String category)
    {
        CategoryPicRequest5 request = new CategoryPicRequest5();
        // The start index and count come from the most recent getInstance call, and the third
        // argument is passed as null.
        request.setData(mStartIndex, mCount, null);
        request.setType(0);
        AmsSession5.execute(context, request, new AmsSession5.AmsCallback()
        {
            @Override
            public void onResult(AmsRequest request, int status, byte[] data)
            {
                // Only HTTP 200 with a non-null body is parsed. Any other status goes to the
                // handler unchanged as arg1 of a what=2 message.
                if (status == 200 && data != null)
                {
                    CategoryPicRequest5.CategoryPicResponse5 rsp = new CategoryPicRequest5.CategoryPicResponse5();
                    rsp.setContext(context);
                    rsp.setCategory(category);
                    rsp.parseFrom(data);
                    // The flag is set only when a 200 reply is parsed, so a non-200 reply leaves
                    // the previous request's value in place.
                    mIsSuccess = rsp.getIsSuccess();
                    if (mIsSuccess)
                    {
                        if (DBG)
                        {
                            Log.i(TAG,
                                    "requestCategoryAppList, onResult success~~");
                        }
                        // Clearing empties the same list object that an earlier success message
                        // carried as obj, so a receiver still holding that reference sees it
                        // become empty.
                        if (mAmsPics != null)
                        {
                            mAmsPics.clear();
                            mAmsPics = null;
                        }
                        // One reference serves as both the stored state for the getters and the
                        // message payload.
                        mAmsPics = rsp.getPicItemList();
                        // A success message has what=1, obj set to the parsed list, and arg1 set
                        // to 200.
                        sendMessage(handler, 1,
                                category, mAmsPics, status);
                    } else
                    {
                        sendFailedMessage(handler, category, status);
                    }
                } else
                {
                    sendFailedMessage(handler, category, status);
                }
            }
        });
    }

    public ArrayList<AmsPic> getPicItemList()
    {
        return mAmsPics;
    }

    public boolean getIsSuccess()
    {
        return mIsSuccess;
    }

    /**
     * The lookup goes straight to the stored list, so an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public AmsPic getApplicationItem(int index)
    {
        AmsPic applicationItem = null;
        applicationItem = mAmsPics.get(index);
        return applicationItem;
    }

    public int getApplicationItemCount()
    {
        return mAmsPics.size();
    }

    private void sendFailedMessage(Handler handler, String category,
            int httpCode)
    {
        sendMessage(handler, 2, category, null, httpCode);
    }

    /**
     * The category is not placed in the Message. With a null handler nothing is delivered, and the
     * payload is only logged because DBG is true.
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
