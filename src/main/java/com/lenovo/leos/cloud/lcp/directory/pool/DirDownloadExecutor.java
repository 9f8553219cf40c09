/*
 * Runs batch downloads through a singleton: each batch gets a new pool of three threads, one
 * DirDownloadTask per DirFileDownloadInfo, and a watcher thread that waits on each task's future
 * in turn and removes the entry from the returned map once checked. After five results of 2 or 3,
 * the watcher calls shutdownNow and cancels drained tasks; at the end it shuts its pool down.
 * downloadFail is never reset, so across batches it holds every entry whose task has not returned
 * 0.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileDownloadInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DirDownloadExecutor {

    private static final DirDownloadExecutor single = new DirDownloadExecutor();

    private static final String TAG = "DirDownloadExecutor";

    private ExecutorService executorService = Executors.newFixedThreadPool(EXECUTOR_THREAD_COUNT);

    private static final int EXECUTOR_THREAD_COUNT = 3;// 同时下载最大线程数

    private ConcurrentHashMap<DirFileDownloadInfo, DirFruture> downloadMetaDate = new ConcurrentHashMap<DirFileDownloadInfo, DirFruture>();

    private ConcurrentHashMap<DirFileDownloadInfo, DirFruture> downloadFail = new ConcurrentHashMap<DirFileDownloadInfo, DirFruture>();

    private static final int MAX_NETWORK_CANCEL_EXCEPTION_NUMBER = 5;// 网络异常超过5次，停止

    private DirDownloadExecutor(){
    }

    public static DirDownloadExecutor getInstance() {
        return single;
    }

    /**
     * 批量下载文件
     */
    public ConcurrentHashMap<DirFileDownloadInfo, DirFruture> batchDownloadFiles(
            List<DirFileDownloadInfo> downloadDirFile, ProgressListener progressListener) {
        initExcutorService();
        // A fresh map per batch, so an earlier batch's watcher keeps checking only its own
        // entries.
        downloadMetaDate = new ConcurrentHashMap<DirFileDownloadInfo, DirFruture>();
        for (DirFileDownloadInfo dirFileFromToInfo : downloadDirFile) {
            DirDownloadTask downloadTask = new DirDownloadTask(downloadFail, dirFileFromToInfo,
                    progressListener);
            DirFruture dirFruture = new DirFruture(downloadTask);
            downloadMetaDate.put(dirFileFromToInfo, dirFruture);
            // Put before execute because the task removes this entry on result 0; a task finishing
            // before the put would otherwise leave a success listed as failed.
            downloadFail.put(dirFileFromToInfo, dirFruture);
            executorService.execute(dirFruture);
        }
        checkShutDownService();
        return downloadMetaDate;
    }

    /**
     * 初始化线程池
     */
    private void initExcutorService() {
        executorService = Executors.newFixedThreadPool(EXECUTOR_THREAD_COUNT);
    }

    /**
     * 检查线程池是否需要关闭
     */
    private void checkShutDownService() {
        // Captured so this watcher keeps to its own pool and map after a later batch replaces the
        // fields.
        final ExecutorService pool = executorService;
        final ConcurrentHashMap<DirFileDownloadInfo, DirFruture> metaDate = downloadMetaDate;
        new Thread(new Runnable() {
            private int networkCancelErrorCount = 0;

            @Override
            public void run() {
                // Futures are awaited in the map's hash order, not submission order, so one slow
                // download holds up the checking of later entries that are already done.
                Iterator<Map.Entry<DirFileDownloadInfo, DirFruture>> iterator = metaDate
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<DirFileDownloadInfo, DirFruture> entity = iterator.next();
                    DirFileDownloadInfo info = entity.getKey();
                    DirFruture dirFruture = entity.getValue();
                    if (networkCancelErrorCount >= MAX_NETWORK_CANCEL_EXCEPTION_NUMBER) {
                        // With results such as 2, 3, 2, 2, 3 from the first five entries, every
                        // later pass drains still-queued tasks and cancels those that are Futures
                        // without interrupting them.
                        for (Runnable dropped : pool.shutdownNow()) {
                            if (dropped instanceof Future) {
                                ((Future<?>) dropped).cancel(false);
                            }
                        }
                        LogUtil.d(TAG, info + "异常已超过预定义的最大个数，shutdownNow（）+ "
                                + networkCancelErrorCount);
                    }
                    checkResult(info, dirFruture);
                    metaDate.remove(info);
                }
                pool.shutdown();
            }

            private void checkResult(DirFileDownloadInfo info, DirFruture dirFruture) {
                try {
                    Integer downloadResult = dirFruture.get();
                    if (downloadResult.intValue() == 2
                            || downloadResult.intValue() == 3) {
                        networkCancelErrorCount++;
                    }
                    LogUtil.d(TAG, info + "dirFruture.get() " + downloadResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, info + "fruture.get() exception " + e.getMessage());
                }
            }
        }).start();
    }
}
