// Stand-in for the maker's cloud SDK: the pending result code of one pooled transfer.
package com.lenovo.leos.cloud.lcp.directory.pool;

import java.util.concurrent.FutureTask;

public class DirFruture extends FutureTask<Integer> {
    public DirFruture(AbsDirBatchTask task) {
        super(task);
    }
}
