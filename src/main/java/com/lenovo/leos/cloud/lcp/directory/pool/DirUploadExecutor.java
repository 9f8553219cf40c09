/*
 * Runs batch uploads through a singleton that keeps one pool of three threads across batches,
 * making a new one only after the old one is shut down. Each batch, under the executor's lock,
 * adds its task futures to the shared uploadMetaDate and uploadFail maps and starts a watcher that
 * waits on each future, removes it once checked and counts results of 2 or 3. From five such
 * results on, the watcher calls shutdownNow and cancels the future in hand. It shuts the pool down
 * only when the map is empty, holding the same lock so this cannot fall amid a new batch's
 * submissions.
 */
package com.lenovo.leos.cloud.lcp.directory.pool;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileUploadInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DirUploadExecutor {

    private static final DirUploadExecutor single = new DirUploadExecutor();

    private static final String TAG = "DirExecutor";

    private ExecutorService executorService = Executors.newFixedThreadPool(EXECUTOR_THREAD_COUNT);

    private static final int EXECUTOR_THREAD_COUNT = 3;// 同时上传最大线程数

    private ConcurrentHashMap<DirFileUploadInfo, DirFruture> uploadMetaDate = new ConcurrentHashMap<DirFileUploadInfo, DirFruture>();

    private ConcurrentHashMap<DirFileUploadInfo, DirFruture> uploadFail = new ConcurrentHashMap<DirFileUploadInfo, DirFruture>();

    private static final int MAX_NETWORK_CANCEL_EXCEPTION_NUMBER = 5;// 网络异常超过5次，停止

    private DirUploadExecutor(){
    }

    public static DirUploadExecutor getInstance() {
        return single;
    }

    /**
     * 批量上传文件
     */
    public synchronized ConcurrentHashMap<DirFileUploadInfo, DirFruture> batchUploadFiles(List<DirFileUploadInfo> uploadDirFile, ProgressListener progressListener) {
        initExcutorService();
        for (DirFileUploadInfo dirFileFromToInfo : uploadDirFile) {
            DirUploadTask uploadTask = new DirUploadTask(uploadFail, dirFileFromToInfo, progressListener);
            DirFruture dirFruture = new DirFruture(uploadTask);
            // Entries left unchecked from earlier batches stay in this same map, which is the
            // object returned on every call.
            uploadMetaDate.put(dirFileFromToInfo, dirFruture);
            // Put before execute because the task removes its own fail entry on result 0.
            uploadFail.put(dirFileFromToInfo, dirFruture);
            executorService.execute(dirFruture);
        }
        checkShutDownService();
        return uploadMetaDate;
    }

    /**
     * 初始化线程池
     */
    private void initExcutorService() {
        // A pool still open from an earlier batch is reused, so batches that overlap share its
        // three threads.
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(EXECUTOR_THREAD_COUNT);
        }
    }

    /**
     * 检查线程池是否需要关闭
     */
    private void checkShutDownService() {
        new Thread(new Runnable() {
            private int networkCancelErrorCount = 0;
            @Override
            public void run() {
                // Reads the shared field, so this watcher may also wait on entries added by later
                // batches, and two watchers can check the same entry.
                Iterator<Map.Entry<DirFileUploadInfo, DirFruture>> iterator = uploadMetaDate.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<DirFileUploadInfo, DirFruture> entity = iterator.next();
                    DirFileUploadInfo info = entity.getKey();
                    DirFruture dirFruture = entity.getValue();
                    if (networkCancelErrorCount >= MAX_NETWORK_CANCEL_EXCEPTION_NUMBER) {
                        executorService.shutdownNow();
                        // Only the future in hand is cancelled; since the count never drops, each
                        // later pass repeats shutdownNow and cancels its own entry too.
                        dirFruture.cancel(true);
                        LogUtil.d(TAG, info + "异常已超过预定义的最大个数，shutdownNow（）+ " + networkCancelErrorCount);
                    }
                    checkResult(info, dirFruture);
                    uploadMetaDate.remove(info);
                }
                synchronized (DirUploadExecutor.this) {
                    // A later batch's unchecked entries keep the pool open, leaving its shutdown
                    // to that batch's watcher.
                    if (uploadMetaDate.isEmpty()) {
                        executorService.shutdown();
                    }
                }
            }

            private void checkResult(DirFileUploadInfo info, DirFruture dirFruture) {
                try {
                    Integer uploadResult = dirFruture.get();
                    // Results 0 and 4, the latter returned for a task cancelled before it starts,
                    // do not count.
                    if (uploadResult.intValue() == 2 || uploadResult.intValue() == 3) {
                        networkCancelErrorCount++;
                    }
                    LogUtil.d(TAG, info + "dirFruture.get() " + uploadResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, info + "fruture.get() exception " + e.getMessage());
                }
            }
        }).start();
    }
}
