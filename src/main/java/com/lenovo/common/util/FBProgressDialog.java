/*
 * Runs a FBProgressWorker once start() is called: work(mContext) first, then onFinish(), both on
 * this new thread rather than the caller's.
 */
package com.lenovo.common.util;

import android.content.Context;

public class FBProgressDialog extends Thread{

    private Context         mContext;
    private FBProgressWorker   mWorker;
    
    public FBProgressDialog(Context context, FBProgressWorker worker) {
        mContext    = context;
        mWorker     = worker;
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
