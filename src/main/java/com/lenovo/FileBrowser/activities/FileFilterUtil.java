package com.lenovo.FileBrowser.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's storage filter. Each storage has a switch in prefs file_filter_pre under
 * "file_filter_key" + its mode, the key the category workers read; a missing switch counts as on.
 */
public class FileFilterUtil {

    private static final FileGlobal.fTypeMode[] MODES = {FileGlobal.fTypeMode.FB_CARD,
            FileGlobal.fTypeMode.FB_CARD2, FileGlobal.fTypeMode.FB_OTG1};

    /**
     * Returns three items in the order internal storage, SD card, first OTG device, each with its
     * mode, mount path, whether it is mounted now and whether its switch is on.
     */
    public static List<HomeListItem> getFilterData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FileGlobal.FILE_FILTER_PRE, Context.MODE_PRIVATE);
        List<String> otgPaths = Util.getOtgMountPath(context);
        String[] paths = {Util.getNativeSdCardPath(context), Util.getExternelSdCardPath(context),
                otgPaths != null && otgPaths.size() > 0 ? otgPaths.get(0) : null};
        List<HomeListItem> list = new ArrayList<HomeListItem>();
        for (int i = 0; i < MODES.length; i++) {
            HomeListItem item = new HomeListItem(null, 0, 0);
            item.setMode(MODES[i]);
            item.setMountPath(paths[i]);
            item.setExist(!TextUtils.isEmpty(paths[i]));
            item.setSeleted(sp.getBoolean(FileGlobal.FILE_FILTER_KEY + MODES[i], true));
            list.add(item);
        }
        return list;
    }
}
