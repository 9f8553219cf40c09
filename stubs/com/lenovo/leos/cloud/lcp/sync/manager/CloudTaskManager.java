// Stand-in for the maker's cloud SDK: the sync tasks running with the cloud.
package com.lenovo.leos.cloud.lcp.sync.manager;

public class CloudTaskManager extends TaskManager {
    private static final CloudTaskManager INSTANCE = new CloudTaskManager();

    public static CloudTaskManager getInstance() {
        return INSTANCE;
    }
}
