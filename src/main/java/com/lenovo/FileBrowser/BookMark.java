/*
 * Keeps the user's bookmarked folder paths in an in-memory map, loaded from and saved to a private
 * preferences file as a count plus indexed entries. init() rebuilds the map from storage, addItem
 * and deleteItem only change the map, and only restore() and modifyItem write it back, so callers
 * call restore() to keep an add or delete. Each path is stored as both key and value.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

import java.util.HashMap;
import java.util.Map;

public class BookMark {
    private Context mContext;
    private SharedPreferences mSharedPre = null;
    private HashMap<String, String> mBookMarkMap = new HashMap<String, String>();
    public BookMark(Context ctx) {
        mContext = ctx.getApplicationContext();
        mSharedPre = ctx.getSharedPreferences("bookmarkname",
                Context.MODE_PRIVATE);
    }
    public void init() {
        // Reads keys "bookmarkitem0" up to the stored count minus one; a missing entry is skipped.
        int libNum = mSharedPre.getInt("bookmarknum", 0);
        mBookMarkMap.clear();
        for (int i = 0; i < libNum; i++) {
            String libItem = mSharedPre.getString("bookmarkitem" + i, null);
            if (libItem != null) {
                // skip root folders whose card is not mounted
                if (   (libItem.equals(FileGlobal.sROOTFOLDER) &&  !Util.checkExternelCardMount(mContext, libItem))
                        || (libItem.equals(FileGlobal.sROOTFOLDER2) && !Util.checkExternelCardMount(mContext, libItem))
                        ) {
                    // A skipped root is left out of the map, so the next restore() drops it from
                    // storage as well.
                    continue;
                }
                mBookMarkMap.put(libItem, libItem);
            }
        }
    }
    public void restore() {
        int libNum = mBookMarkMap.size();
        SharedPreferences.Editor editor = mSharedPre.edit();
        editor.putInt("bookmarknum", libNum);
        // Indexes follow HashMap iteration order, so a path's index can change between saves.
        // init() reads only the first count entries, so higher-index keys left from a larger
        // earlier save are not read.
        int i = 0;
        for (Map.Entry<String, String> item : mBookMarkMap.entrySet()) {
            editor.putString("bookmarkitem" + i, item.getKey());
            i++;
        }
        editor.commit();
    }
    public HashMap<String, String> getList() {
        return mBookMarkMap;
    }
    public boolean addItem(String item) {
        String strTmp = item;
        mBookMarkMap.put(strTmp, strTmp);
        return true;
    }
    public boolean isMark(String item) {
        return mBookMarkMap != null ? mBookMarkMap.containsKey(item) : false;
    }
    public void modifyItem(String oldItem, String newItem) {
        if (isMark(oldItem)) {
            deleteItem(oldItem);
            addItem(newItem);
            restore();
        }
    }
    public boolean deleteItem(String item) {
        mBookMarkMap.remove(item);
        return true;
    }

}
