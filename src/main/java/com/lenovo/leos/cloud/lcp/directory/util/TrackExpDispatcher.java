/*
 * Runs a TrackExpJob and reports one tracking event per run, whether the job succeeds or fails.
 * start records the begin time and returns the job's result on success. On any exception it
 * derives a result code, logs under TAG and rethrows the exception wrapped. The finally block
 * always sends the event through DirectoryUtil.tractEvent with a file count of 1.
 */
package com.lenovo.leos.cloud.lcp.directory.util;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;

/**
 * 统一的异常处理调度类, 功能： 1. 捕获各种异常，抛出LcpDirectoryException； 2. 埋点；
 * 
 * 操作步骤：1.继承TrackExpJob；2. TrackExpDispatcher.start()调用
 */
public class TrackExpDispatcher<T> {
    private String TAG = "ExceptionDispatcher";
    private TrackExpJob<T> itemJob;

    public TrackExpDispatcher(TrackExpJob<T> job) {
        this.itemJob = job;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String tAG) {
        TAG = tAG;
    }

    public T start(String TrackEventName) throws LcpDirectoryException {
        return start(TrackEventName, "");
    }

    public T start(String TrackEventName, String size) throws LcpDirectoryException {
        long beginTime = System.currentTimeMillis();
        int responseResultCode = 0;
        String exceptionMsg = "";
        try {
            return itemJob.run();
        } catch (Exception e) {
            responseResultCode = ResultCodeUtil.parseResultCode(e);
            Log.w(TAG, "Unexcepted Exception", e);
            exceptionMsg = e.toString();
            // An LcpDirectoryException reports its root cause's text rather than its own, though
            // it is still wrapped again below.
            if (e instanceof LcpDirectoryException) {
                exceptionMsg = ((LcpDirectoryException) e).getRootCauseException().toString();
            }
            throw new LcpDirectoryException(e);
        } finally {
            DirectoryUtil.tractEvent(TrackEventName, beginTime, responseResultCode, 1, size, exceptionMsg);
        }
    }
}
