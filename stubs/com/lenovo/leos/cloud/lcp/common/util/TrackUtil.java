// Stand-in for the maker's cloud SDK: the track type of an event.
package com.lenovo.leos.cloud.lcp.common.util;

public class TrackUtil {
    public static String buildDefaultTrackType(String eventName) {
        return "LCP_" + eventName;
    }
}
