// Stand-in for the maker's cloud SDK: a running upload or download that can be cancelled.
package com.lenovo.leos.cloud.lcp.task;

public abstract class TransferTask {
    public abstract void cancel();
}
