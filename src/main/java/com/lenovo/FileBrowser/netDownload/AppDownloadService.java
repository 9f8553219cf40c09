/*
 * Queues, runs and tracks net-disk uploads and downloads as a bound service, keeping at most
 * maxConcurrent tasks preparing or transferring and the rest pending. downloadFiles and
 * uploadFiles ask the DiskAccount to prepare tasks, and netdiskHandler receives the outcome and
 * calls enqueueTask on each ready task. enqueueTask records status 21 in the DownloadManager
 * database and either starts a delayed check through scheduleCache or queues the task. The check
 * hands a still-waiting task to packageHandler, which moves it to downloadingTasks and calls
 * dispatchTask. When a task ends, onAppDownloaded frees its slot and starts the next pending task;
 * setDiskAccount must be called before any of this, since every transfer goes through diskAccount.
 */
package com.lenovo.FileBrowser.netDownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.netDisk.DiskAccount;
import com.lenovo.common.util.CommonUtil;
import com.lenovo.common.util.FileItem;
import com.lenovo.common.util.FileListing;
import com.lenovo.common.util.FileScanner;
import com.lenovo.common.util.Notifiers;
import com.lenovo.common.util.PathConstants;
import com.lenovo.common.util.ServiceNotifier;
import com.lenovo.leos.cloud.lcp.task.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with DownloadManager as a ServiceCallback in onCreate and handles only event
 * 4098, the task-completion event, through handlesEvent and onEvent.
 */
public class AppDownloadService extends Service implements ServiceCallback {
    // 正在排队下载的任务
    private LinkedList<TaskCache> pendingTasks;
    // 正在下载的任务
    private ArrayList<TaskCache> downloadingTasks;
    // 正在准备下载列表的任务
    private ArrayList<TaskCache> preparingTasks;
    // 正在传输的任务对象，用于取消任务
    private Map<String, Object> taskObjects;
    /**
     * Built in onCreate around packageHandler; fileNotifier and taskNotifier both wrap this one
     * instance.
     */
    private ServiceNotifier serviceNotifier;
    /**
     * Told of each successful download in startDownload, and cleared by stopIfIdle once no list
     * holds a task.
     */
    private Notifiers.FileNotifier fileNotifier;

    private Notifiers.TaskNotifier taskNotifier;

    // 默认的并行下载的任务数量
    public static int maxConcurrent = 3;

    /**
     * Set to the service itself in onCreate and used for toasts and broadcasts.
     */
    private Context context;
    private DiskAccount diskAccount;
    /**
     * Must be called before downloadFiles, uploadFiles or any dispatched task runs, because each
     * of them calls diskAccount without a null check.
     */
    public void setDiskAccount(DiskAccount diskAccount){
        this.diskAccount = diskAccount;
    }

    private String tag = AppDownloadService.class.getSimpleName();

    /**
     * Callbacks that diskAccount's download and upload calls report through: onProgress writes
     * progress to the database, onResultObject hands over the transfer object that onTaskDone
     * later cancels, and onResult carries a Bundle whose int "result" selects the outcome.
     */
    public interface TaskListener {
        /**
         * 传输进度回调方法
         *
         * @param progress        当前进度
         * @param totalSize         已传输的大小
         */
        boolean onProgress(int progress, int total, long totalSize);

        void onResultObject(Object result);

        void onResult(Bundle result);
    }
    /**
     *  上传文件列表
     * @param files  文件列表
     * @param uploadPath  目标目录
     */
    public void uploadFiles(List<FileItem> files, String uploadPath,
            boolean is_Folder) {
        // downloadPath is set on upload too, but the handler's upload branch (case 3) does no
        // free-space check, so only downloads read it.
        downloadPath = uploadPath;
        // Preparation is asynchronous and reports to netdiskHandler; the toast only says the list
        // is being prepared.
        diskAccount.prepareTasks(files, uploadPath, netdiskHandler);
        Toast.makeText(context, R.string.netdisk_prepare_file_list, Toast.LENGTH_LONG).show();
    }

    /**
     * 下载文件列表
     * @param files  需要下载的文件列表
     * @param downloadPath  目标目录
     */
    public void downloadFiles(List<FileItem> files, String downloadPath, boolean is_Folder) {
        // Task preparation is asynchronous. Its outcome reaches netdiskHandler, which checks the
        // free space under downloadPath and enqueues the tasks.
        this.downloadPath = downloadPath;
        diskAccount.prepareTasksIn(files,downloadPath, PathConstants.netDiskRoot, netdiskHandler);
        Toast.makeText(context, R.string.netdisk_prepare_file_list, Toast.LENGTH_LONG).show();
    }

    // 用该类保存下载等待的对象
    private class TaskCache {
        DownloadInfo info;
        /**
         * Set true only when onAppDownloaded re-queues a status-21 task; the one-argument
         * constructor leaves it false.
         */
        boolean startInstall;

        TaskCache(DownloadInfo info, boolean startInstall) {
            this.info = info;
            this.startInstall = startInstall;
        }

        TaskCache(DownloadInfo info) {
            this.info = info;
        }
    }

    /**
     * 将任务加入上传/下载队列
     */

    public synchronized void enqueueTask(DownloadInfo info) {
        // Runs under the service lock, the same lock onAppDownloaded and the scheduled check take,
        // so counting slots and adding to a list happen as one step. A null info is ignored.
        if (info == null) return;

        if (info.status == 1 || info.status == 21) {
            // Task is already in queue or runing
            return;
        }

        // The path form decides the direction, and one start broadcast with a count of one goes
        // out for each task that gets past the status check.
        if(DownloadInfo.isUploadPath(info.path)) {
            Intent intent = new Intent("start_upload_file");
            intent.putExtra("upload_num",1);
            context.sendBroadcast(intent);
        }else{
            Intent intent = new Intent("start_download_file");
            intent.putExtra("download_num",1);
            context.sendBroadcast(intent);
        }

        // Status 21 is written before any list is touched, because the scheduled check and
        // packageHandler re-read the row and act only on rows still at 21; insert adds the row and
        // updateStatus then sets 21 on it by path.
        info.status = 21;
        DownloadManager.getInstance().getDatabase().insert(info);
        DownloadManager.getInstance().getDatabase().updateStatus(info.path, 21);

        TaskCache cache = new TaskCache(info);
        // Slots count preparing and downloading tasks only: with maxConcurrent 3, two preparing
        // and one downloading make 3, so a fourth task goes to pendingTasks.
        int dowingappcount = preparingTasks.size() + downloadingTasks.size();
        if (dowingappcount < maxConcurrent) {
            synchronized (preparingTasks) {
                preparingTasks.add(cache);
            }
            // The task is already in preparingTasks when the check starts, which it relies on: it
            // dispatches only tasks it finds there.
            scheduleCache(cache);
        } else {
            // 放到等候的正在下载的队列中
           if(downloadingTasks.contains(cache)||preparingTasks.contains(cache)){

           }else{
               // The task joins the tail of pendingTasks and waits for onAppDownloaded to free a
               // slot.
               synchronized (pendingTasks) {
                   pendingTasks.offer(cache);
               }
           }
        }
    }

    /**
     * Receives preparation results by what code: 1 carries the total byte size as a Long and
     * enqueues the download tasks, 3 enqueues the upload tasks, 2 and 4 show the network error
     * toast, and 5 shows the same-file-exists toast. Being created at field initialization, it is
     * bound to the Looper of the thread that creates the service.
     */
    Handler netdiskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj must be a Long for this cast; a null obj fails on unboxing.
                    final long totalfilesize = (Long) msg.obj;
                    long fileSizeLeft = 0;
                    // Free space comes from the first storage root that downloadPath starts with,
                    // checked in the order phone, SD card, USB, OTG, skipping null roots. If no
                    // root matches, fileSizeLeft stays 0 and any non-zero total is refused.
                    if (PathConstants.phoneStorageRoot != null && downloadPath.startsWith(PathConstants.phoneStorageRoot)) {
                        fileSizeLeft =CommonUtil.getAvailableSize(PathConstants.phoneStorageRoot);
                    } else if (PathConstants.sdCardRoot != null && downloadPath.startsWith(PathConstants.sdCardRoot)) {
                        fileSizeLeft =CommonUtil.getAvailableSize(PathConstants.sdCardRoot);
                    } else if (PathConstants.usbStorageRoot != null && downloadPath.startsWith(PathConstants.usbStorageRoot)) {
                        fileSizeLeft =CommonUtil.getAvailableSize(PathConstants.usbStorageRoot);
                    } else if (PathConstants.otgStorageRoot != null && downloadPath.startsWith(PathConstants.otgStorageRoot)) {
                        fileSizeLeft =CommonUtil.getAvailableSize(PathConstants.otgStorageRoot);
                    }
                    // Example: a 500 MB list bound for the SD card with 200 MB free shows the
                    // no-memory toast and returns without enqueueing anything.
                    if (totalfilesize > fileSizeLeft) {
                        CommonUtil.ToastHelper.show(context, R.string.File_NoMemory);
                        return;
                    }

                    // Tasks start while slots are free and the rest wait in pendingTasks; a null
                    // or empty list falls through to break without the ready toast.
                    List<DownloadInfo> ls = diskAccount.getDownloadTasks();
                    if (ls != null && ls.size() > 0) {
                        for (DownloadInfo info : ls) {
                            enqueueTask(info);
                        }
                        Toast.makeText(context, R.string.netdisk_prepare_file_list_ready, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case 2:
                    Toast.makeText(context, R.string.netdisk_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // Same as case 1 for upload tasks, without the free-space check.
                    List<DownloadInfo> uploadLs = diskAccount.getUploadTasks();
                    if (uploadLs != null && uploadLs.size() > 0) {
                        for (DownloadInfo info : uploadLs) {
                            enqueueTask(info);
                        }
                        Toast.makeText(context, R.string.netdisk_prepare_file_list_ready, Toast.LENGTH_LONG).show();
                        return;
                    }

                    break;
                case 4:
                    Toast.makeText(context, R.string.netdisk_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(context, R.string.netdisk_upload_same_file_exists, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private String downloadPath;

    /**
     * 本地 Binder，用于获取服务实例
     */
    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public AppDownloadService getService() {
            return AppDownloadService.this;
        }
    }

    /**
     * Receives Bundles whose "packagename" key holds a task path, as sent by the scheduled check
     * in scheduleCache; this handler is also handed to ServiceNotifier in onCreate.
     */
    Handler packageHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bund=msg.getData();
            String pkgName=bund.getString("packagename");
            // A row still at 21 is moved into downloadingTasks, marked 1 and dispatched; a row
            // with any other status goes to onAppDownloaded to settle its slot.
            if(!pkgName.isEmpty()){
                DownloadInfo info = DownloadManager.getInstance().getDatabase().query(pkgName);
                if(info!=null){
                  if(info.status == 21){
                      TaskCache cache = new TaskCache(info);
                      // Taken because enqueueTask, onAppDownloaded and the scheduled check walk
                      // these lists under the same lock.
                      synchronized (AppDownloadService.this) {
                          downloadingTasks.add(cache);
                      }
                      // Status 1 makes enqueueTask ignore the task while it transfers.
                      DownloadManager.getInstance().getDatabase().updateStatus(pkgName, 1);
                      dispatchTask(info);
                  }else{
                      onAppDownloaded(info.path);
                  }
                }
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any client can bind, so the lists exist by then; their initial
        // capacity is maxConcurrent as read at this moment.
        taskObjects = new HashMap<String, Object>();
        pendingTasks = new LinkedList<TaskCache>();
        downloadingTasks = new ArrayList<TaskCache>(maxConcurrent);
        preparingTasks = new ArrayList<TaskCache>(maxConcurrent);
        context = this;
        // DownloadManager is initialised with the application context when no instance exists yet.
        if(DownloadManager.getInstance()==null){
            DownloadManager.init(context.getApplicationContext());
        }
        // Registering makes onEvent receive DownloadManager events; onDestroy unregisters to
        // match.
        DownloadManager.getInstance().registerCallback(this);
        serviceNotifier = new ServiceNotifier(context, packageHandler);
        fileNotifier = new Notifiers.FileNotifier(serviceNotifier);
        taskNotifier = new Notifiers.TaskNotifier(serviceNotifier);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().unregisterCallback(this);
    }

    /**
     * ServiceCallback
     */
    @Override
    public void onEvent(int event, Object data) {
        // Event 4098 carries the finished task's path as data, which onAppDownloaded looks up in
        // the database.
        switch (event) {
            // 任务完成事件
            case 4098:
                onAppDownloaded((String) data);
                break;
            default:
                break;
        }
    }

    /**
     * ServiceCallback
     */
    @Override
    public boolean handlesEvent(int eventCode) {
        return eventCode == 4098;
    }

    /**
     * 任务结束后更新队列并启动下一个任务
     */
    private synchronized void onAppDownloaded(String packageName) {
        // Acts only on rows at status 2, 3, 21 or 22; a missing row or other status leaves the
        // lists alone. Example: with three tasks active and one pending, a download ending at
        // status 3 leaves downloadingTasks, the count drops to 2, and the pending task is polled,
        // added to preparingTasks and scheduled.
        Log.v("ss","doWhenDownloaded================:"+packageName);
        DownloadInfo info = DownloadManager.getInstance().getDatabase().query(packageName);
        if (info != null && (info.status == 2 || info.status == 3 || info.status == 21||info.status == 22)) {
            // A row still at 21 is appended to pendingTasks unless a pending entry has the same
            // path, and when all slots are taken the method stops there.
            if(info.status == 21){
                boolean contain = false;
                for(TaskCache pcache : pendingTasks){
                    if(packageName.equals(pcache.info.path)){
                        contain = true;
                    }
                }
                if(contain){
                    return;
                }
                TaskCache cache = new TaskCache(info,true);
                pendingTasks.offer(cache);
               int dowingappcount = preparingTasks.size() + downloadingTasks.size();
                if (dowingappcount >= maxConcurrent) {
                    return;
                }
            }
            // The task is then removed by path from preparingTasks and downloadingTasks; the loops
            // do not break, so the last match in each list is the one removed.
            boolean containInPrepare = false;
            boolean containInDownloading = false;
            TaskCache tempcache = null;
            for(TaskCache pcache : preparingTasks){
                if(packageName.equals(pcache.info.path)){
                    containInPrepare = true;
                    tempcache = pcache;
                }
            }
            if(tempcache!= null){
                preparingTasks.remove(tempcache);
                tempcache = null;
            }
            synchronized(downloadingTasks){
                if(downloadingTasks.size()>0){
                    for(TaskCache dcache : downloadingTasks){
                        if(packageName.equals(dcache.info.path)){
                            containInDownloading = true;
                            tempcache = dcache;
                        }
                    }
                    if(tempcache!= null){
                        downloadingTasks.remove(tempcache);
                    }
                }
            }
            // A next task is pulled when this one held a slot, or when slots are free and tasks
            // wait.
            boolean isLowMax = (downloadingTasks.size()+preparingTasks.size())<maxConcurrent ?true:false;
            boolean isNeedToStart = false;
            if(isLowMax&&!pendingTasks.isEmpty()){
                 isNeedToStart = true;
            }
            if(containInPrepare||containInDownloading||isNeedToStart){
                // pollNextTask returns null when the queue runs out; the count is checked again
                // before scheduling, and if it is full the polled task goes back to the tail of
                // pendingTasks.
                TaskCache nextCache = pollNextTask();
                if(nextCache!=null){
                    if((preparingTasks.size()+downloadingTasks.size())<maxConcurrent){
                        preparingTasks.add(nextCache);
                        scheduleCache(nextCache);
                    }else{
                        pendingTasks.offer(nextCache);
                    }
                }
               
            }
            // stopIfIdle only clears the file notification; the service itself keeps running.
            stopIfIdle();
        }
    }

    /**
     * Counts all three lists, so a task waiting in pendingTasks keeps the notification.
     */
    private boolean hasNoActiveTasks() {
        int size = preparingTasks.size() + downloadingTasks.size() + pendingTasks.size();
        return size == 0;
    }

    private void stopIfIdle() {
        if (hasNoActiveTasks()) {
            fileNotifier.clear();
        }
    }

    /**
     * Takes tasks from the head of pendingTasks and skips those whose row is missing or at status
     * 22, returning the first other one or null. Skipped entries are dropped from the queue, as is
     * an entry found in preparingTasks or downloadingTasks right after a skip.
     */
    private TaskCache pollNextTask() {
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                TaskCache current = pendingTasks.poll();
                while(current!=null){
                    DownloadInfo info = DownloadManager.getInstance().getDatabase().query(current.info.path);
                    if(info!=null&&(info.status!=22)){
                        break;
                    }
                    current =  pendingTasks.poll();
                    if(downloadingTasks.contains(current)||preparingTasks.contains(current)){
                        current =  pendingTasks.poll();
                    }
                }
                return  current ;
            } else { 
                return null;
            }
        }
    }

    /**
     * Checks the task on its own thread after a 200 ms pause. If its row is still at 21 and it is
     * still in preparingTasks, it leaves that list and, with a slot free, is sent to
     * packageHandler for dispatch; otherwise it is dropped from preparingTasks and onAppDownloaded
     * settles its slot.
     */
    private void scheduleCache(TaskCache cache) {
        final TaskCache newCache = cache;
        if (newCache != null) {
            new Thread(){
                @Override
                public void run() {
                    try {
                       sleep(200);
                       // The lists are shared with the main thread: they are walked and changed
                       // under the service's lock, as enqueueTask and onAppDownloaded do.
                       synchronized (AppDownloadService.this) {
                       DownloadInfo info = DownloadManager.getInstance().getDatabase().query(newCache.info.path);
                        if (info != null&&info.status==21) {
                            TaskCache tempcache = null;
                            for(TaskCache pcache : preparingTasks){
                                if(info.path.equals(pcache.info.path)){
                                    tempcache = pcache;
                                    break;
                                }
                            }
                            if(tempcache!= null){
                                preparingTasks.remove(tempcache);
                                // Counted after the removal, so the task's own slot does not count
                                // against it: this task preparing plus two downloading gives 2
                                // after removal, below 3, so it is dispatched.
                                int dowingappcount = downloadingTasks.size() + preparingTasks.size();
                                if (dowingappcount >= maxConcurrent) {
                                  // The slots filled up meanwhile: the task waits its turn again.
                                  pendingTasks.offer(tempcache);
                                  return;
                                }else{
                                    // Only the path travels; packageHandler re-reads the row
                                    // before acting.
                                    Message msg = new Message();  
                                    Bundle bund=new Bundle();  
                                    bund.putString("packagename", newCache.info.path);  
                                    msg.setData(bund);  
                                    packageHandler.sendMessage(msg);
                                }
                            }
                        }else{
                            TaskCache tempcache = null;
                            for(TaskCache pcache : preparingTasks){
                                if(newCache.info.path.equals(pcache.info.path)){
                                    tempcache = pcache;
                                    break;
                                }
                            }
                            if(tempcache!= null){
                                preparingTasks.remove(tempcache);
                                // Called while the service lock is held; onAppDownloaded is
                                // synchronized on the same object and Java monitors are reentrant,
                                // so this does not block.
                                onAppDownloaded(tempcache.info.path);
                            }
                        }
                       }
                        
                       
                    } catch (Exception e) {
                        // Any failure, including an interrupted sleep, is printed and the lists
                        // keep whatever state they reached.
                        e.printStackTrace();
                    }
                }
                
            }.start();
        }
    }

    /**
     * Ends one task by path: a stored transfer object is cancelled, otherwise a done broadcast
     * goes out for the task's direction, and the task's database row is deleted in every case.
     */
    public void onTaskDone(String filePath) {
        if ( taskObjects.containsKey(filePath)) {
            TransferTask object = (TransferTask)taskObjects.get(filePath);
            object.cancel();
        }else if(DownloadInfo.isUploadPath(filePath)){
            context.sendBroadcast(new Intent("upload_file_task_done", null));
        }else{
            context.sendBroadcast(new Intent("download_file_task_done", null));
        }
        DownloadManager.getInstance().getDatabase().deleteTask(filePath);

    }

    private void startDownload(final DownloadInfo info){
        diskAccount.download(info.remotePath, info.path, new TaskListener() {

            @Override
            public boolean onProgress(int progress, int total,
                    long currentProgress) {
                // Progress is written to the database by path, and the listener returns false each
                // time.
                DownloadManager.getInstance().getDatabase().updateDownloadProgress(info.path, progress, currentProgress);
                return false;
            }

            @Override
            public void onResultObject(Object result) {
                // Kept so that onTaskDone can cancel the transfer by path.
                taskObjects.put(info.path, result);

            }

            @Override
            public void onResult(Bundle result) {
                // The done broadcast goes out before the code is read: 0 marks status 3, notifies
                // completion and broadcasts download_file_success with the file URI; 1 to 3 mark
                // status 2; 4 cancels the row; any other code changes nothing.
                int resultCode = result.getInt("result");
                Log.v("cc","resultCode:"+resultCode);
                context.sendBroadcast(new Intent("download_file_task_done", null));
                switch (resultCode) {
                    case 0:
                        DownloadManager.getInstance().getDatabase().updateDownloadResult(info.path, 3);
                        fileNotifier.notifyFinished(info.path);

                        context.sendBroadcast(
                            new Intent("download_file_success", Uri.fromFile(new File(info.path))));
                        break;
                    case 1:
                    case 2:
                    case 3:
                        DownloadManager.getInstance().getDatabase().updateDownloadResult(info.path, 2);
                        break;
                    case 4:
                        DownloadManager.getInstance().getDatabase().cancelDownload(info.path);
                        break;
                }
            }
        });
    }

    /**
     * Start to upload.
     *
     * @param info The info of upload
     */
    private void startUpload(final DownloadInfo info) {
        // Upload rows keep an upload-form path, so the local file is found through toLocalPath. A
        // missing local file fails the upload (status 2), which frees its slot.
        File file = new File(DownloadInfo.toLocalPath(info.path));
        if (file == null || !file.exists()) {
            DownloadManager.getInstance().getDatabase().updateUploadResult(info.path, 2);
            return;
        }
        Log.v("cc","upload File============:"+file.getAbsolutePath());
        // The file check and the upload use the local form of the path, while every database
        // update keys on the upload-form info.path.
        diskAccount.upload(info.remotePath, DownloadInfo.toLocalPath(info.path), new TaskListener() {

            @Override
            public boolean onProgress(int progress, int total,
                    long currentProgress) {
                DownloadManager.getInstance().getDatabase().updateUploadProgress(info.path, progress, currentProgress);
                return false;
            }

            @Override
            public void onResultObject(Object result) {
                taskObjects.put(info.path, result);
            }

            @Override
            public void onResult(Bundle result) {
                // Same result codes as for downloads, written through the upload columns; codes
                // outside 0 to 4 leave the row as it is.
                int resultCode = result.getInt("result");
                Log.v("cc","Upload finish code:"+resultCode);
                context.sendBroadcast(new Intent("upload_file_task_done", null));
                switch (resultCode) {
                    case 0:
                        //上传成功
                        context.sendBroadcast(new Intent("upload_file_success", null));
                        DownloadManager.getInstance().getDatabase().updateUploadResult(info.path, 3);
                        // For a cut upload the local copy is deleted after success, and its parent
                        // directory goes too when it is left empty and the database lists it as a
                        // folder. Example: after cutting a.txt out of /x/dir, if dir holds nothing
                        // else and is a recorded folder, its row and the directory are deleted.
                        boolean cut =DownloadManager.getInstance().getDatabase().isCut(info.path);
                        if (cut) {
                            File file = new File(DownloadInfo.toLocalPath(info.path));
                            File parent = file.getParentFile();
                            if (file.exists()) {
                                file.delete();
                            }
                            if (parent != null) {
                                String filepath = parent.getPath();
                                List<FileListing.Entry> child = FileScanner.listFiles(filepath, false);
                                if (child.size() == 0) {
                                    if (DownloadManager.getInstance().getDatabase().containsFolder(filepath)) {
                                        DownloadManager.getInstance().getDatabase()
                                                .deleteFolder(filepath);
                                        parent.delete();
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                        DownloadManager.getInstance().getDatabase().updateUploadResult(info.path, 2);
                        break;
                    case 4:
                        DownloadManager.getInstance().getDatabase().cancelUpload(info.path);
                        break;
                }

            }

        });
    }

    /**
     * Start to process the task.
     *
     * @param info The information of the Task
     */
    private void dispatchTask(final DownloadInfo info) {
        // The path form alone picks the direction: upload-form paths go to startUpload, all others
        // to startDownload.
        if (!DownloadInfo.isUploadPath(info.path)) {
            // Down Loading
            startDownload(info);
        } else {
            // Up Loading
            startUpload(info);
        }
    }

}
