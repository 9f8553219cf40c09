/*
 * Builds GET URLs for wallpaper listings (hot or new, under a server named by a system property)
 * or for an app search on the host in AmsSession5.sAmsRequestHost, and parses two kinds of JSON
 * reply. Callers set the type, paging data and, for search, a context before calling getUrl;
 * getPost returns null and getHttpMode 0 for every type. CategoryPicResponse5 turns a "wallpapers"
 * array into AmsPic items, while CategoryResponse_AllPageContents walks a menu tree to pull out a
 * single code string. Both responses treat the literal body not_regist, or any JSON error, as
 * failure.
 */
package com.lenovo.online.picture;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.util.PsDeviceInfo;
import com.lenovo.online.app.ams.AmsRequest;
import com.lenovo.online.app.ams.AmsResponse;
import com.lenovo.online.app.ams.AmsSession5;
import com.lenovo.online.app.ams.RegisterClient5;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPicRequest5 implements AmsRequest {
    private int mStartIndex;
    private int mCount;
    private Context mContext;
    private static final String TAG = "LenovoThemeCenterNet";
    public static final int TYPE_PIC_HOT = 0;
    public static final int TYPE_PIC_NEW = 1;
    public static final int TYPE_SEARCHLIST = 2;

    /**
     * Defaults to 0, so an instance whose type is never set builds a TYPE_PIC_HOT URL; any value
     * other than the three constants makes getUrl log and return null.
     */
    private int mType;
    private String mSearchText;
    private String mCode;

    /**
     * Evaluated once at class load; if the wallpaper.server property is unset, string
     * concatenation puts the text null before /wp/. Being public and non-final, it can be
     * reassigned, and getUrl uses whatever value it holds at call time.
     */
    public static String picUrlHead = System.getProperty("wallpaper.server") + "/wp/";

    /**
     * startIndex and count go straight into the query string. search is used only by
     * TYPE_SEARCHLIST and is appended URL-encoded (Uri.encode, UTF-8).
     */
    public void setData(int startIndex, int count, String search) {
        mStartIndex = startIndex;
        mCount = count;
        mSearchText = search;
    }

    public void setType(int type){
        mType = type;
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Example: type TYPE_PIC_NEW, startIndex 20, count 10 gives picUrlHead + "new?s=20&t=10". The
     * search branch needs mContext for the language parameter and reads pa from RegisterClient5 at
     * call time, so setContext must come before this call.
     */
    public String getUrl() {
        String url = null;

        if (mType == TYPE_PIC_HOT){
            url =  picUrlHead + "hot?s=" + mStartIndex + "&t=" + mCount;
        }else if(mType == TYPE_PIC_NEW){
            url =  picUrlHead + "new?s=" + mStartIndex + "&t=" + mCount;
        }else if(mType == TYPE_SEARCHLIST){
            url = AmsSession5.sAmsRequestHost
                    + "ams/3.0/appsearchdata.do?k="+ Uri.encode(mSearchText)
                    + "&si="+ mStartIndex
                    + "&c="+ mCount
                    + "&l="+ PsDeviceInfo.getLanguage(mContext)
                    + "&pa="+ RegisterClient5.RegisterClient5Response.getPa();
        }
        Log.i(TAG, "CategoryRequest5.url:" + url);
        return url;
    }

    public String getPost() {
        return null;
    }

    public int getHttpMode() {
        return 0;
    }

    public String getPriority() {
        return "high";
    }

    /**
     * Collects wallpaper entries; mIsSuccess starts true and only parseFrom clears it.
     */
    public static final class CategoryPicResponse5 implements AmsResponse {
        private Context mContext;
        private String mCategory;
        private String mRetStatus;

        /**
         * Never reset on a successful parse, so calling parseFrom twice on one instance appends
         * both batches.
         */
        private ArrayList<AmsPic> mAmsPics = new ArrayList<AmsPic>();
        private boolean mIsSuccess = true;

        public void setContext(Context context){
            mContext = context;
        }

        public void setCategory(String category){
            mCategory = category;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getReturnStatus() {
            return mRetStatus;
        }

        public AmsPic getPicItem(int nPosition)
        {
            // Throws IndexOutOfBoundsException unless 0 <= nPosition < getPicItemCount().
            return mAmsPics.get(nPosition);
        }

        public int getPicItemCount()
        {
            return mAmsPics.size();
        }
        public ArrayList<AmsPic> getPicItemList(){
            // Returns the live list, so caller changes show up here; after a failed parse this
            // returns a fresh empty list, not the one handed out earlier.
            return mAmsPics;
        }

        public void parseFrom(byte[] data) {
            // Decodes with the platform default charset; the raw text is kept as the return status
            // whatever the parse outcome.
            String sCategory = new String(data);
            mRetStatus = sCategory;
            Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + sCategory);

            // This exact body marks failure without any JSON parsing, and the list is left as it
            // was.
            if ("not_regist".equals(sCategory)) {
                mIsSuccess = false;
            } else {
                try {

                    JSONObject JsObj = new JSONObject(sCategory);
                    JSONArray jsArray=JsObj.getJSONArray("wallpapers");
                    Log.i(TAG, "<F6><F6><F6><F6> CategoryResponse5.parseFrom, Return JsonData=" + jsArray);
                    // Each entry must carry rank, author, source, id, name, dynamic, packagename
                    // and fobjs; if any is missing the getter throws and the catch discards the
                    // whole list, including items already added in this call.
                    for (int i=0;i<jsArray.length();i++){
                        JSONObject jsonObject = jsArray.getJSONObject(i);
                        AmsPic pitItem = new AmsPic();
                        pitItem.setRank(jsonObject.getInt("rank"));
                        pitItem.setAuthor(jsonObject.getString("author"));
                        pitItem.setSource(jsonObject.getString("source"));
                        pitItem.setPicID(jsonObject.getInt("id"));
                        pitItem.setName(jsonObject.getString("name"));
                        // prevurl is the only optional field of an entry.
                        if(jsonObject.has("prevurl")){
                            pitItem.setPrevurl(jsonObject.getString("prevurl"));
                        }
                        pitItem.setDynamic(jsonObject.getString("dynamic"));
                        pitItem.setPackagename(jsonObject.getString("packagename"));
                        JSONObject fobjs = jsonObject.getJSONObject("fobjs");
                        if (fobjs != null){
                            ArrayList<AmsPic.picUrl> picUrls = new ArrayList<AmsPic.picUrl>();
                            // URLs are kept in the order of onlinePicUtils.urlSizes, not JSON
                            // order; sizes that are absent or map to an empty string are skipped,
                            // so an entry can end up with an empty URL list.
                            for(int j = 0;j < onlinePicUtils.urlSizes.length;j ++){
                                if(fobjs.has(onlinePicUtils.urlSizes[j])){
                                    String uri = fobjs.getString(onlinePicUtils.urlSizes[j]);
                                    if (TextUtils.isEmpty(uri)){
                                        continue;
                                    }
                                    AmsPic.picUrl item = new AmsPic.picUrl();
                                    item.dimension = onlinePicUtils.urlSizes[j];
                                    item.url = uri;
                                    picUrls.add(item);
                                }
                            }
                            pitItem.setPicUrls(picUrls);
                        }
                        mAmsPics.add(pitItem);
                    }

                } catch (JSONException e) {
                    // Clearing before replacing also empties any list a caller obtained from
                    // getPicItemList earlier.
                    mAmsPics.clear();
                    mAmsPics = new ArrayList<AmsPic>();
                    mIsSuccess = false;
                    e.printStackTrace();
                    Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + e);
                }
            }
        }
    }

    /**
     * Extracts one code string from a menu tree. If the loops finish without a match, mIsSuccess
     * stays true and mCode keeps its prior value, null on a fresh instance.
     */
    public static final class CategoryResponse_AllPageContents implements AmsResponse {
        private Context mContext;
        private String mCategory;
        private String mRetStatus;
        private String mCode;

        private boolean mIsSuccess = true;

        public void setContext(Context context){
            mContext = context;
        }

        public void setCategory(String category){
            mCategory = category;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        public String getReturnStatus() {
            return mRetStatus;
        }

        public String getCode(){
            return mCode;
        }

        public void parseFrom(byte[] data) {
            String sCategory = new String(data);
            mRetStatus = sCategory;
            Log.i(TAG, "CategoryResponse_AllPageContents.parseFrom, Return JsonData=" + sCategory);
            if ("not_regist".equals(sCategory)) {
                mIsSuccess = false;
            } else {
                try {

                    JSONObject JsObj = new JSONObject(sCategory);
                    JSONArray jsArray=JsObj.getJSONArray("menus");
                    Log.i(TAG, "<F6><F6><F6><F6> CategoryResponse_AllPageContents.parseFrom, Return JsonData=" + jsArray);


                    // Stops at the first hit: a menus entry whose menu.name equals the fixed name,
                    // then the first of its elements whose element.elementType is 3, then the code
                    // of that entry's Contents[0]. Example: menus [{menu:{name:other}},
                    // {menu:{name:<fixed>}, elements:[{element:{elementType:3},
                    // Contents:[{code:X}]}]}] yields X.
                    for(int i = 0 ; i < jsArray.length() ; i++){
                        JSONObject jsonObjectmenu = jsArray.getJSONObject(i);
                        if(jsonObjectmenu != null){
                            // getJSONObject and getString throw on a missing key, so every menus
                            // entry visited before the match needs a menu object with a name, and
                            // every element visited needs element and elementType, or the whole
                            // parse fails.
                            JSONObject menu = jsonObjectmenu.getJSONObject("menu");
                            if(menu != null){
                                String name = menu.getString("name");
                                if(name != null && name.equals("精选")){
                                    JSONArray jsonArrayElements = jsonObjectmenu.getJSONArray("elements");
                                    if(jsonArrayElements != null){
                                        for(int j = 0 ; j < jsonArrayElements.length() ; j++){
                                            JSONObject elements = jsonArrayElements.getJSONObject(j);
                                            if(elements != null){
                                                JSONObject element = elements.getJSONObject("element");
                                                if(element != null){
                                                    int elementType = element.getInt("elementType");
                                                    if(elementType == 3){
                                                        // The key is Contents with a capital C, read from
                                                        // the outer elements entry, not from element; an
                                                        // empty array makes getJSONObject(0) throw and the
                                                        // parse fail.
                                                        JSONArray contents = elements.getJSONArray("Contents");
                                                        if (contents != null){
                                                            JSONObject content = contents.getJSONObject(0);
                                                            if (content != null){
                                                                mCode = content.getString("code");
                                                                mIsSuccess = true;
                                                                Log.v(TAG, "CategoryResponse5.parseFrom, end  mCode=" + mCode);
                                                                return;
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    // Any JSON error lands here, clearing both the code and the success flag even
                    // if a code was set by an earlier call.
                    mIsSuccess = false;
                    mCode = null;
                    e.printStackTrace();
                    Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + e);
                }
            }
        }
    }
}
