/*
 * Builds the request that reports a picture to the wallpaper server's statistics endpoint: the URL
 * joins the server address from the wallpaper.server system property, a fixed path and the picture
 * index given to setData. The request has no post body and always reports "high" priority.
 */
package com.lenovo.online.picture;

import android.content.Context;
import android.util.Log;

import com.lenovo.online.app.ams.AmsRequest;

public class CategoryPicDownloadStatueRequest5 implements AmsRequest
{

    private int mPicIndex;
    private Context mContext;

    public static final int TYPE_PIC_HOT = 0x0000;
    public static final int TYPE_PIC_NEW = 0x0001;
    public static final int TYPE_SEARCHLIST = 0x0002;

    private int mType;

    private static final String TAG = "LenovoThemeCenterNet";

    public void setData(int index)
    {
        mPicIndex = index;
    }

    public void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * This is evaluated once when the class loads. If the property is unset, System.getProperty
     * returns null and concatenation inserts the text "null" in its place.
     */
    public static String picUrlHead = System.getProperty("wallpaper.server") + "/wp/statistics?wallpaperid=";
    
    @Override
    public String getUrl()
    {
        String url = "";
        // For example, setData(42) produces picUrlHead followed by "42". An index that was never
        // set gives 0.
        url = picUrlHead + mPicIndex;
        Log.i(TAG, "CategoryRequest5.url:" + url);
        return url;
    }
    
    @Override
    public String getPost()
    {
        return null;
    }
    
    @Override
    public int getHttpMode()
    {
        return 0;
    }
    
    @Override
    public String getPriority()
    {
        return "high";
    }

}
