/*
 * Wraps two caller-supplied queues of futures: produce adds to both, poll takes from the work
 * queue, and success removes from the fail queue, so fail keeps only the entries never marked
 * successful.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DirUploadBasket {

    private ConcurrentLinkedQueue<DirFruture> metaDate = new ConcurrentLinkedQueue<DirFruture>();

    private ConcurrentLinkedQueue<DirFruture> fail = new ConcurrentLinkedQueue<DirFruture>();

    public DirUploadBasket(ConcurrentLinkedQueue<DirFruture> metaDate, ConcurrentLinkedQueue<DirFruture> fail) {
        this.metaDate = metaDate;
        this.fail = fail;
    }

    public void produce(DirFruture info) throws InterruptedException {
        metaDate.add(info);
        fail.add(info);
    }

    public DirFruture poll() throws InterruptedException {
        return this.metaDate.poll();
    }

    /**
     * Returns false if the future was not in the fail queue, as on a second call for the same one.
     */
    public boolean success(DirFruture info) {
        return this.fail.remove(info);
    }

}
