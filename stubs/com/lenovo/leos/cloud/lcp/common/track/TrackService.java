// Stand-in for the maker's cloud SDK: the SDK's usage tracking.
package com.lenovo.leos.cloud.lcp.common.track;

public interface TrackService {
    boolean isTrackerInitialized();

    void initialize();

    void setUserId(String userId);

    void trackTaskEvent(String type, int resultCode, int costTime, int fileCount);

    void tractExternalEvent(String type, int resultCode, int costTime, int fileCount, String fileSize, String exceptionMsg);
}
