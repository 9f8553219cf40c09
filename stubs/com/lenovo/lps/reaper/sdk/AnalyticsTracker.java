// Stand-in for the maker's analytics SDK tracker: nothing leaves the app, events are only written to the log.
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * initialize only sets a flag; events go to the Android log; setUserId, trackPause and trackResume
 * do nothing.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private boolean mInitialized;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mInitialized = true;
    }

    public boolean isTrackerInitialized() {
        return mInitialized;
    }

    public void setUserId(String userId) {
    }

    public void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value, null);
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap params) {
        Log.d(TAG, category + "/" + action + "/" + label + "=" + value + (params == null ? "" : " " + params.keySet()));
    }

    public void trackPause(Context context) {
    }

    public void trackResume(Context context) {
    }
}
