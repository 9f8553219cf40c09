/*
 * Uploads one local file to a remote name for DirUploadExecutor, on a pool thread. call() records
 * the thread id, turns requests on for it and, unless cancelled or interrupted, builds a
 * FileEntity with metadata taken from the local file plus a breakpoint record from DirectoryUtil,
 * and passes both to the file API. A 0 result removes the entry from the map given at
 * construction; an API exception becomes a result code, and a task cancelled before it starts
 * returns 4. cancel() sets the flag and stops a transfer only while call() is still running.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileUploadInfo;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.FileEntity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.simple.LCPFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.impl.simple.SimpleMetaInfo;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.FileBaseBreakpointSupport;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DirUploadTask extends AbsDirBatchTask {

    private static final String TAG = "DirUploadTask";

    private LCPFileAPIImpl<Entity<MetaInfo>> fileApi = null;

    private DirFileUploadInfo dirFileFromToInfo;

    /**
     * DirUploadExecutor passes its uploadFail map here, so a 0 result removes this task's fail
     * entry.
     */
    private ConcurrentHashMap<DirFileUploadInfo, DirFruture> metaDate;

    public DirUploadTask(ConcurrentHashMap<DirFileUploadInfo, DirFruture> metaDate,
                         DirFileUploadInfo dirFileFromToInfo, ProgressListener progressListener){
        super(progressListener);
        this.dirFileFromToInfo = dirFileFromToInfo;
        fileApi = LCPFileAPIImpl.getInstance("file");
        this.metaDate = metaDate;
    }

    @Override
    public Integer call() throws Exception {
        // A cancel arriving before the check below yields 4.
        Integer result = null;
        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        synchronized (runLock) {
            running = true;
        }
        try {
            HttpRequestMachine.turnOnRequest(threadId);
            // An interrupt seen here can come from shutdownNow in the executor's watcher.
            if (!thread.isInterrupted() && !cancelled) {
                result = upload(dirFileFromToInfo);
                if (result == 0) {
                    metaDate.remove(dirFileFromToInfo);
                }
                LogUtil.d(TAG, threadId + "," + dirFileFromToInfo + ",upload finish,result:" +
                        result);
            } else {
                LogUtil.d(TAG, threadId + ",cancel or Interrupted," + dirFileFromToInfo);
                result = 4;
            }
            return result;
        } finally {
            synchronized (runLock) {
                running = false;
            }
        }
    }

    @Override
    protected Bundle putArgumentBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // threadId is unboxed here; call() sets it before upload starts, and progress events come
        // only from that upload.
        bundle.putLong("threadId", threadId);
        bundle.putString("fromPath", dirFileFromToInfo.getFromPath());
        bundle.putString("toPath", dirFileFromToInfo.getToPath());
        return bundle;
    }

    private int upload(DirFileUploadInfo info) throws LcpDirectoryException {
        if (info == null || TextUtils.isEmpty(info.getFromPath()) || TextUtils.isEmpty(info.getToPath())) {
            // Unchecked, so it leaves call() and fails the future; the executor's watcher logs
            // that without counting it.
            throw new IllegalArgumentException("info argument error:" + info);
        }
        FileEntity<MetaInfo> entity = getDirMetaInfo(info);
        // The breakpoint record is chosen by DirectoryUtil from the remote name and the local
        // file.
        FileBaseBreakpointSupport support = DirectoryUtil.getBreakPointSupport(info.getToPath(), new File(info.getFromPath()));
        // Success is the absence of an exception: result stays 0 unless fileApi.upload throws, and
        // then holds the parsed code.
        int result = 0;
        try {
            fileApi.upload(proxyListener, entity, support);
        } catch (Exception e) {
            result = ResultCodeUtil.parseResultCode(e);
        }

        return result;
    }

    /**
     * 构建metainfo
     */
    private FileEntity<MetaInfo> getDirMetaInfo(DirFileUploadInfo info) {
        String filePath = info.getFromPath();
        File originalFile = new File(filePath);
        // Takes the extension after the last dot of the name, so /sdcard/a/photo.jpg gives file/jpg.
        // With no dot, lastIndexOf is -1 and the whole name follows, as in file/readme.
        String type = "file/" + originalFile.getName().substring(originalFile.getName().lastIndexOf(".") + 1);
        FileEntity<MetaInfo> entity = new FileEntity<MetaInfo>(originalFile, type);
        SimpleMetaInfo metaInfo = new SimpleMetaInfo();
        // Metadata sent with the upload: the remote name is toPath, size and modify time come from
        // the local file, and callback_overRide is set true.
        metaInfo.set("callback_dirId", -9999L);
        metaInfo.set("callback_fileName", info.getToPath());
        // A missing local file gives 0 for both length and lastModified, per java.io.File.
        metaInfo.set("callback_size", originalFile.length());
        metaInfo.set("callback_modifyTime", originalFile.lastModified());
        metaInfo.set("callback_overRide", true);
        entity.setMetaInfo(metaInfo);
        return entity;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Outside a running call() only the flag is set.
        synchronized (runLock) {
            // Both calls get the id that call() passed to turnOnRequest, so only this task's
            // thread is affected.
            if (running && getThreadId() != null) {
                HttpRequestMachine.turnOffRequest(getThreadId());
                fileApi.cancel(getThreadId());
            }
        }
    }
}
