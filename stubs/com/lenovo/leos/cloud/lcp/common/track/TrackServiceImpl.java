// Stand-in for the maker's cloud SDK's usage tracking: nothing leaves the app, each event is only written to the log.
package com.lenovo.leos.cloud.lcp.common.track;

import android.util.Log;

public class TrackServiceImpl implements TrackService {
    private static final TrackServiceImpl INSTANCE = new TrackServiceImpl();
    private boolean initialized;

    public static TrackServiceImpl getInstance() {
        return INSTANCE;
    }

    public boolean isTrackerInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    public void setUserId(String userId) {
    }

    public void trackTaskEvent(String type, int resultCode, int costTime, int fileCount) {
        Log.d("LcpTrack", type + " result=" + resultCode + " ms=" + costTime);
    }

    public void tractExternalEvent(String type, int resultCode, int costTime, int fileCount, String fileSize, String exceptionMsg) {
        Log.d("LcpTrack", type + " result=" + resultCode + " ms=" + costTime + " size=" + fileSize + " " + exceptionMsg);
    }
}
