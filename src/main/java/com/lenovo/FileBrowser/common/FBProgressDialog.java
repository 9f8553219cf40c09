/*
 * Runs a FBProgressWorker on its own thread, calling work(context) and then onFinish, both on this
 * thread rather than the caller's.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;

public class FBProgressDialog extends Thread {
    private Context mContext;
    private FBProgressWorker mWorker;

    public FBProgressDialog(Context context, FBProgressWorker worker) {
        mContext = context;
        mWorker = worker;
    }

    @Override
    public void run() {
        super.run();
        mWorker.work(mContext);
        mWorker.onFinish();
    }

    @Override
    public void start() {
        super.start();
    }
}
