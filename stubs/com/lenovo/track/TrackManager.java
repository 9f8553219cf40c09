// Stand-in for the maker's usage-tracking SDK: nothing leaves the app, each event is only written to the log.
package com.lenovo.track;

import android.content.Context;
import android.util.Log;

public class TrackManager {
    private static final String TAG = "TrackManager";

    public static void track(Context context, String category, String action, int value) {
        Log.d(TAG, category + "/" + action + "=" + value);
    }

    /** The event key for a browse mode: the mode's name. */
    public static String getCategoryKey(Enum<?> mode) {
        return String.valueOf(mode);
    }
}
