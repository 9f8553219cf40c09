/*
 * Base for one file transfer run as a Callable<Integer> on a pool thread; subclasses record the
 * running thread in threadId, check cancelled before starting and implement cancel(). Progress
 * events from the transfer go to proxyListener, which asks the subclass to add its own keys
 * through putArgumentBundle and then forwards each event to the caller's listener.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;

import java.util.concurrent.Callable;

public abstract class AbsDirBatchTask implements Callable<Integer> {

    /**
     * Null until call() sets it on the pool thread, which is why cancel() checks it before use.
     */
    protected Long threadId;

    /**
     * Volatile so that a cancel() from another thread is seen by the pool thread's check.
     */
    protected volatile boolean cancelled = false;

    /**
     * True while call() runs, guarded by runLock, so that cancel() turns off requests only for a
     * transfer of this task still on its thread.
     */
    protected final Object runLock = new Object();

    protected boolean running = false;

    /** 进度监听器 **/
    private ProgressListener baseListener;

    /**
     * Each callback does nothing when no listener was given; otherwise the bundle, which may be
     * null, is tagged by the subclass before forwarding.
     */
    protected ProgressListener proxyListener = new ProgressListener() {

        @Override
        public void onStart(Bundle bundle) {
            if (baseListener != null) {
                Bundle argumentBundle = putArgumentBundle(bundle);
                baseListener.onStart(argumentBundle);
            }
        }

        @Override
        public void onProgress(long current, long total, Bundle bundle) {
            if (baseListener != null) {
                Bundle argumentBundle = putArgumentBundle(bundle);
                baseListener.onProgress(current, total, argumentBundle);
            }

        }

        @Override
        public void onSubProgress(long current, long total, Bundle bundle) {
            if (baseListener != null) {
                Bundle argumentBundle = putArgumentBundle(bundle);
                baseListener.onSubProgress(current, total, argumentBundle);
            }
        }

        @Override
        public void onFinish(Bundle bundle) {
            if (baseListener != null) {
                Bundle argumentBundle = putArgumentBundle(bundle);
                baseListener.onFinish(argumentBundle);
            }

        }
    };

    public AbsDirBatchTask(ProgressListener baseListener){
        this.baseListener = baseListener;
    }

    public boolean isCancel() {
        return cancelled;
    }

    public Long getThreadId() {
        return threadId;
    }

    protected abstract void cancel();

    protected abstract Bundle putArgumentBundle(Bundle bundle);

}
