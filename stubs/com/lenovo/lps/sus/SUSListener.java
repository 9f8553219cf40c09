// Stand-in for the maker's update SDK (SUS): the listener it reports its events to.
package com.lenovo.lps.sus;

public interface SUSListener {
    void onUpdateNotification(EventType event, String eventInfo, Object eventExt);
}
