// Stand-in for the maker's cloud SDK: the sync tasks running on this device.
package com.lenovo.leos.cloud.lcp.sync.manager;

public class LocalTaskManager extends TaskManager {
    private static final LocalTaskManager INSTANCE = new LocalTaskManager();

    public static LocalTaskManager getInstance() {
        return INSTANCE;
    }
}
