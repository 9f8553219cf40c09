// Stand-in for the maker's cloud SDK: the sync tasks running now, kept by CloudTaskManager and LocalTaskManager.
package com.lenovo.leos.cloud.lcp.sync.manager;

import com.lenovo.leos.cloud.lcp.sync.modules.common.SyncTask;

import java.util.HashSet;
import java.util.Set;

public abstract class TaskManager {
    private final Set<SyncTask> tasks = new HashSet<SyncTask>();

    /** A copy: callers may change it. */
    public synchronized Set<SyncTask> getTasks() {
        return new HashSet<SyncTask>(tasks);
    }

    public synchronized void addTask(SyncTask task) {
        tasks.add(task);
    }

    public synchronized void removeTask(SyncTask task) {
        tasks.remove(task);
    }
}
