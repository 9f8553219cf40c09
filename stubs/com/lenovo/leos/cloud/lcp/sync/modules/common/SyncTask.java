// Stand-in for the maker's cloud SDK: a sync task, known by its id.
package com.lenovo.leos.cloud.lcp.sync.modules.common;

public class SyncTask {
    private final int taskId;

    public SyncTask(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
