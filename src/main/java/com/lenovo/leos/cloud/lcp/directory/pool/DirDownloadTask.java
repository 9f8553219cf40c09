/*
 * Downloads one remote file to the local path in its DirFileDownloadInfo, on a pool thread of
 * DirDownloadExecutor. call() records its thread id, turns requests on for that thread and, unless
 * cancelled or interrupted, passes the file's URL and size, the target path and a breakpoint
 * record path to the file API. A 0 result removes the entry from the shared fail map, and API
 * exceptions become result codes. cancel() sets the flag and stops requests and the API transfer
 * only while call() is running.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.directory.DirFile;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileDownloadInfo;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.simple.LCPFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.FileBaseBreakpointSupport;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DirDownloadTask extends AbsDirBatchTask {

    private static final String TAG = "DirDownloadTask";

    private LCPFileAPIImpl<Entity<MetaInfo>> fileApi = null;

    private DirFileDownloadInfo dirFileDownloadInfo;

    private ConcurrentHashMap<DirFileDownloadInfo, DirFruture> failList;

    public DirDownloadTask(ConcurrentHashMap<DirFileDownloadInfo, DirFruture> failList,
                           DirFileDownloadInfo dirFileDownloadInfo, ProgressListener progressListener){
        super(progressListener);
        this.dirFileDownloadInfo = dirFileDownloadInfo;
        fileApi = LCPFileAPIImpl.getInstance("file");
        this.failList = failList;
    }

    @Override
    protected Bundle putArgumentBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("threadId", threadId);
        bundle.putString("toPath", dirFileDownloadInfo.getToPath());
        return bundle;
    }

    @Override
    public Integer call() throws Exception {
        // A cancel arriving before the check below yields 4.
        Integer result = null;
        Thread thread = Thread.currentThread();
        // Set before running is raised, so a cancel() that sees running also finds the id.
        threadId = thread.getId();
        synchronized (runLock) {
            running = true;
        }
        try {
            HttpRequestMachine.turnOnRequest(threadId);
            if (!thread.isInterrupted() && !cancelled) {
                result = download(dirFileDownloadInfo);
                // Any code other than 0 leaves the entry in the shared fail map for the caller to
                // find.
                if (result == 0) {
                    failList.remove(dirFileDownloadInfo);
                }
                LogUtil.d(TAG, threadId + "," + dirFileDownloadInfo + ",Download finish,result:" +
                        result);
            } else {
                LogUtil.d(TAG, threadId + ",cancel or Interrupted," + dirFileDownloadInfo);
                result = 4;
            }
            return result;
        } finally {
            // Cleared in finally, whether download returned or threw, so a later cancel() does not
            // stop requests on a thread that may be running another task.
            synchronized (runLock) {
                running = false;
            }
        }
    }

    private int download(DirFileDownloadInfo info) throws LcpDirectoryException {
        if (info == null || info.getDirFile() == null || TextUtils.isEmpty(info.getToPath())) {
            // Unchecked and not caught here, so it escapes call() and the future fails instead of
            // yielding a code; the executor's watcher logs that without counting it.
            throw new IllegalArgumentException("info argument error:" + info);
        }
        File outputFile = new File(info.getToPath());
        DirectoryUtil.checkFileExists(outputFile);
        // For /sdcard/a.txt holding 100 bytes, the record path ends in
        // restore//sdcard/a.txt.100.break, so a different local length selects a different record;
        // a file absent at this point has length 0.
        String breakFilePath = DirectoryUtil.getBreakFilePath("file") +
                "restore" + File.separator;
        File breakfile = new File(breakFilePath);
        if (!breakfile.exists()) {
            breakfile.mkdirs();
        }
        threadId = Thread.currentThread().getId();
        FileBaseBreakpointSupport support =
                new FileBaseBreakpointSupport(breakFilePath + outputFile.getAbsolutePath() +
                        "." +
                        outputFile.length() + ".break");
        int result = 0;
        DirFile dirFile = info.getDirFile();
        String url = dirFile.getUrl();
        long size = dirFile.getSize();
        try {
            // Progress reaches the caller through proxyListener, tagged with threadId and toPath.
            result = fileApi.download2File(url, size, outputFile.getAbsolutePath(),
                    proxyListener, support);
        } catch (Exception e) {
            // Any exception from the API becomes a numeric code, which call() returns through the
            // future.
            result = ResultCodeUtil.parseResultCode(e);
        }
        return result;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Outside a running call() only the flag is set.
        synchronized (runLock) {
            if (running && getThreadId() != null) {
                HttpRequestMachine.turnOffRequest(getThreadId());
                fileApi.cancel(getThreadId());
            }
        }
    }

}
