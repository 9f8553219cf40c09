/*
 * Runs network-drive downloads and uploads as a bound Android service, through an
 * INetDriverAccount that callers set after binding. batchDownload and batchUpload ask the account
 * for a task list, and the account reports back through mProcessHandler. The handler then runs
 * executeTask for each item on a worker thread. executeTask writes each item to DbHelper with
 * status 21 and places it in the prepare list or the wait queue, depending on how many are already
 * admitted. downloadPrepare re-reads the row after 200 ms and posts the path to mHandler, which
 * moves the entry into the downloading list and runs it. doWhenDownloaded, reached from the
 * DbHelper observer event 4098 and from the prepare path, retires entries and promotes waiters.
 * The three lists, the counters and the two maps are shared by the main thread, worker threads and
 * the transfer callbacks.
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
import com.lenovo.FileBrowser.netDisk.INetDriverAccount;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.MediaStoreHelper;
import com.lenovo.common.util.MultiMediaStoreHelper;
import com.lenovo.common.util.Util;
import com.lenovo.leos.cloud.lcp.directory.DirFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetworkDriveService extends Service implements BaseObserver{

	private String TAG=NetworkDriveService.class.getSimpleName();
	/**
	 * Result codes read from the "result" int of the Bundle passed to onFinish; the switches in
	 * download and upload test the same raw values 0 to 3 and also handle 4.
	 */
	public static final int RESULT_URL_ERROR = 0; // 下载失败
	public static final int RESULT_DOWNLOAD_FAIL = 1; // 下载失败
	public static final int RESULT_DOWNLOAD_SUCCESS = 2; // 下载成功
	public static final int RESULT_SHUTDOWN = 3; // 用户取消下载
	/**
	 * Limit on prepare-plus-downloading entries, checked by executeTask, startDownload,
	 * downloadPrepare and doWhenDownloaded; it is also the initial capacity of the two lists
	 * below, which is only a sizing hint.
	 */
	public static int DOWNLOAD_MAX_COUNT = 3;
	/**
	 * Message codes handled by mProcessHandler, which is handed to the account's list-building
	 * calls; MSG_UPLOAD_TIP is also posted by the upload worker thread once every item is queued.
	 */
	public static final int MSG_DOWNLOAD_LIST_READY = 1;
	public static final int MSG_DOWNLOAD_LIST_FAILED = 2;
	public static final int MSG_UPLOAD_LIST_READY = 3;
	public static final int MSG_UPLOAD_LIST_FAILED = 4;
	public static final int MSG_UPLOAD_SAME_FILE_EXISTS = 5;
	public static final int MSG_UPLOAD_FILE_MAX_SIZE = 6;
	public static final int MSG_UPLOAD_TIP = 7;
	private Context mContext;
	/**
	 * Bundle key under which downloadPrepare sends a file path to mHandler.
	 */
	private static final String DATA_PKGNAME = "packagename";
	private static final String DTAT_BSTARTINSTALL = "bstartinstall";
	/**
	 * Entries currently executing; mHandler adds to it and doWhenDownloaded removes from it.
	 */
	private ArrayList<DownloadCache> mDownloadingCaches = new ArrayList<DownloadCache>(DOWNLOAD_MAX_COUNT);
	/**
	 * FIFO of entries admitted while the limit was reached; getNextCache drains it.
	 */
	private LinkedList<DownloadCache> mDownloadWaitCaches = new LinkedList<DownloadCache>();
	/**
	 * Entries admitted under the limit that are waiting for downloadPrepare's delayed status
	 * check.
	 */
	private ArrayList<DownloadCache> mDownloadPrepareCache = new ArrayList<NetworkDriveService.DownloadCache>(DOWNLOAD_MAX_COUNT);
	/**
	 * Collects the paths of finished downloads; checkTaskDone flushes them with updateRecords once
	 * all three lists are empty.
	 */
	private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;
	private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;
	/**
	 * Set by batchDownload and read when MSG_DOWNLOAD_LIST_READY arrives, to choose which volume's
	 * free space to check.
	 */
	private String mDownloadPath;
	/**
	 * Per-direction task counters: executeTask increments them, and cancellation or a failing
	 * result decrements them. They are clamped at zero and broadcast to listeners.
	 */
	private int mFileNumForDownload = 0;
	private int mFileNumForUpload = 0;
	private MediaStoreHelper mMediaStoreHelper;;
	/**
	 * Must be called before batchDownload or batchUpload, which call the account without a null
	 * check; download and upload do nothing while it is null.
	 */
	public void setNetDriverAccount(INetDriverAccount iNetDriverAccount) {
		mNetDriverAccount = iNetDriverAccount;
	}

	private INetDriverAccount mNetDriverAccount;
    /**
     * Clearing mDeletedMap stops cancellations from a previous batch from suppressing counter
     * updates in this one. The account answers with MSG_DOWNLOAD_LIST_READY or
     * MSG_DOWNLOAD_LIST_FAILED.
     */
    public void batchDownload(List<ListItem> listFiles ,String path, boolean overwrite){
    	mDeletedMap.clear();
    	mDownloadPath = path;
		mNetDriverAccount.getFileListForDownload(listFiles, path, mProcessHandler);
        Toast.makeText(mContext, R.string.netdisk_prepare_file_list, Toast.LENGTH_LONG).show();
	}
    
    /**
     * allCount is reset first because getListCount only adds to it. Up to 100 files, counted
     * recursively, go to the account. A selection holding 101 files only shows the limit toast and
     * requests nothing.
     */
    public void batchUpload(List<ListItem> listFiles, String upLoaddir,
    		boolean overwrite) {
    	mDeletedMap.clear();
    	allCount = 0;
    	getListCount(listFiles);
		if (allCount <= 100) {
			mNetDriverAccount.getFileListForUpload(listFiles, upLoaddir,FileGlobal.bISCUT ,mProcessHandler);
			Toast.makeText(mContext, R.string.netdisk_prepare_file_list,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, R.string.netdisk_upload_file_max_num,
					Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Callback handed to the account for each transfer. onStart passes a handle that the service
     * stores in mDownloadMap, and onFinish passes a Bundle with an int "result". The
     * implementations here return false from the progress call.
     */
    public interface DownloadProgessListener {
    	public void onStart(Object obj);
		public boolean onDownloadProgess(int progress, int downloadBase,
				long downloadSize);

		public void onFinish(Bundle bundle);

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the service.
	 */
	Handler mProcessHandler = new Handler(){
    	public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_LIST_READY:
					// msg.obj is expected to hold the total byte size as a Long.
					long filesize = (Long) msg.obj;
					long availSize = 0;
					
					// Picks the volume whose root prefixes the target path, testing the roots in
					// this order. If none matches, availSize stays 0, so a list of even 1 byte
					// fails the check below and only the no-memory toast is shown.
					if(FileGlobal.sROOTFOLDER2!=null && mDownloadPath.startsWith(FileGlobal.sROOTFOLDER2)){
						availSize = Util.getAvailableSize(FileGlobal.sROOTFOLDER2);
					}else if(FileGlobal.sROOTFOLDER!=null && mDownloadPath.startsWith(FileGlobal.sROOTFOLDER)){
						availSize = Util.getAvailableSize(FileGlobal.sROOTFOLDER);
					}else if(FileGlobal.sROOTOTGPATH!=null && mDownloadPath.startsWith(FileGlobal.sROOTOTGPATH)){
						availSize = Util.getAvailableSize(FileGlobal.sROOTOTGPATH);
					}else if(FileGlobal.sROOTOTGPATH2!=null && mDownloadPath.startsWith(FileGlobal.sROOTOTGPATH2)){
						availSize = Util.getAvailableSize(FileGlobal.sROOTOTGPATH2);
					}
					
					
					if (filesize > availSize) {
						Util.ToastFactory.getToast(mContext,R.string.File_NoMemory);
						break;
					}
					
					// Tasks are queued on a new thread because executeTask writes to the database
					// for every item.
					final List<DbItem> ls = mNetDriverAccount.getFileListForDownload();
					if(ls !=null && ls.size()>0){
						new Thread(new Runnable(){

							@Override
							public void run() {
								for (DbItem ii : ls) {
									executeTask(ii);
								}
								
							}}).start();
						Toast.makeText(mContext, R.string.netdisk_prepare_file_list_ready,
								Toast.LENGTH_LONG).show();
					}
					break;
				case MSG_DOWNLOAD_LIST_FAILED:
					Toast.makeText(mContext, R.string.netdisk_network_error, Toast.LENGTH_LONG).show();;
					break;
				case MSG_UPLOAD_LIST_READY:
					// Network availability is checked before any upload is queued. An empty list
					// is reported at once as "upload_file_success".
					final List<DbItem> uploadLs = mNetDriverAccount.getFileListForUpload();
					if(uploadLs!=null && uploadLs.size()>0){
						if(NetUtil.isNetAvailable(mContext)){
							new Thread(new Runnable(){

								@Override
								public void run() {
									for (DbItem ii : uploadLs) {
										executeTask(ii);
									}
									// Posting back to the handler makes the ready toast appear on
									// the handler's thread after the last item is queued.
									if(mProcessHandler!=null)
										mProcessHandler.sendEmptyMessage(MSG_UPLOAD_TIP);
								}}).start();
						}else{
							Util.ToastFactory.getToast(mContext,R.string.no_network);
						}
						
					}else{
						mContext.sendBroadcast(new Intent("upload_file_success", null));
					}
					break;
				case MSG_UPLOAD_LIST_FAILED:
					Toast.makeText(mContext, R.string.netdisk_network_error, Toast.LENGTH_LONG).show();
					break;
				case MSG_UPLOAD_SAME_FILE_EXISTS:
			        Toast.makeText(mContext, R.string.netdisk_upload_same_file_exists, Toast.LENGTH_LONG).show();
			        break;
				case MSG_UPLOAD_FILE_MAX_SIZE:
					Toast.makeText(mContext, R.string.netdisk_upload_file_max_size, Toast.LENGTH_LONG).show();
					break;
				case MSG_UPLOAD_TIP:
					Toast.makeText(mContext, R.string.netdisk_prepare_file_list_ready,
							Toast.LENGTH_LONG).show();
					break;
			}
			
		}
    };
    
    /**
     * Running total filled by getListCount and findFiles; callers reset it before counting.
     */
    int allCount=0;
	//计算文件个数
	public void getListCount(List<ListItem> listFiles){
		int len = listFiles.size();
		for(int i=0;i<len;i++){
			ListItem listItem = listFiles.get(i);
			if(!listItem.getIsDir()){
				allCount++;
			}else{
				File fl = new File(listItem.getCompleteText());
				findFiles(fl); 
			}
		}
	}

	//查询每个文件夹中的文件
	private void findFiles(File baseDirName) {
		// listFiles returns null for a path that is not a readable directory, and such a path
		// counts nothing.
		File[] files = baseDirName.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			System.out.println(files[i].getAbsolutePath());
			if (files[i].isDirectory()) {
				// An exception inside a subtree is swallowed, so the remaining siblings are still
				// counted.
				try {
					findFiles(files[i]);
				} catch (Exception e) {
				}
			} else {
				allCount++;
    		}
    	}
    }
	
	public int getNumForDownload(){
		return mFileNumForDownload;
	}
	
	public int getNumForUpload(){
		return mFileNumForUpload;
	}
	
	private static final int BUFFER_SIZE = 4096;	

    /**
     * Local binder that hands bound clients this service instance directly.
     */
    public class MyBinder extends Binder {
    	
    	public NetworkDriveService getService(){
            return NetworkDriveService.this;
        }
     }
    
    private MyBinder myBinder = new MyBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
		mContext = this;
		if (null == DbHelper.getInstance()) {
			DbHelper.init(mContext.getApplicationContext());
		}
		DbHelper.getInstance().registerObserver(this);
		mMediaStoreHelper = new MediaStoreHelper(mContext, mHandler);
		copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
		deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
		
    }
    
    /**
     * Items already at status 1 or 21 are ignored, so resubmitting one does not broadcast or count
     * it twice. The item is stored with status 21 and then admitted. For example, with 2 prepared
     * and 1 downloading (sum 3, limit 3) it goes to the wait queue instead.
     */
    public void executeTask(DbItem ii){
    	if (null == ii || ii.status == 1
				|| ii.status == 21)
			return;
    	Log.v("FileBrowser Net", "executeTask file name:" + ii.fileName);
    	
    	if(DbItem.isUploadItem(ii.filePath)){
    		Intent it = new Intent("start_upload_file");
    		mFileNumForUpload++;
			it.putExtra("upload_num", 1);
			mContext.sendBroadcast(it);
		}else{
			Intent it = new Intent("start_download_file");
			mFileNumForDownload++;
			it.putExtra("download_num", 1);
			mContext.sendBroadcast(it);
		}
    	ii.status = 21;
		DbHelper.getInstance().getAppDao().insertItem(ii);
		DbHelper.getInstance().getAppDao().updateItemStatus(ii.filePath, 21);
		DownloadCache cache = new DownloadCache(ii);
		// The sizes are read without holding either list's lock.
		int sum = mDownloadPrepareCache.size() + mDownloadingCaches.size();
		if (sum < DOWNLOAD_MAX_COUNT) {
			synchronized (mDownloadPrepareCache) {
				mDownloadPrepareCache.add(cache);
			}
			downloadPrepare(cache);
		} else if (!mDownloadingCaches.contains(cache) && !mDownloadPrepareCache.contains(cache)) {
			synchronized (mDownloadWaitCaches) {
				mDownloadWaitCaches.offer(cache);
			}
		}
    }
    
    /**
     * Delegates with bStartInstall set to true.
     */
    public void startDownload(DbItem info) {
    	startDownload(info,true);
    }
    
    
    /**
     * Same admission as executeTask, but the row goes to the download table for type 0 or the
     * upload table for type 1. Any other type writes nothing to the database yet is still queued.
     * Counters and broadcasts are not touched here.
     */
    public void startDownload(DbItem info, boolean bStartInstall) {
    	if (null == info || info.status == 1
				|| info.status == 21)
			return;
    	info.status = 21;
    	if(info.type == 0){
    		if (!DbHelper.getInstance().getAppDao().isDownloadItemExist(info.filePath)) 
    			DbHelper.getInstance().getAppDao().insertDownloadItem(info);
    		DbHelper.getInstance().getAppDao().updateDownloadItemStatus(info.filePath,
    				21);
    	}else if(info.type == 1){
    		if (!DbHelper.getInstance().getAppDao().isUploadItemExist(info.filePath)) 
    			DbHelper.getInstance().getAppDao().insertUploadItem(info);
    		DbHelper.getInstance().getAppDao().updateUploadItemStatus(info.filePath,
    				21);
    	}
		
		DownloadCache cache = new DownloadCache(info, bStartInstall);
		int sum = mDownloadPrepareCache.size() + mDownloadingCaches.size();
		if (sum < DOWNLOAD_MAX_COUNT) {
			synchronized (mDownloadPrepareCache) {
				mDownloadPrepareCache.add(cache);
			}
			downloadPrepare(cache);
		} else if (!mDownloadingCaches.contains(cache) && !mDownloadPrepareCache.contains(cache)) {
			synchronized (mDownloadWaitCaches) {
				mDownloadWaitCaches.offer(cache);
			}
		}
		
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	DbHelper.getInstance().unregisterObserver(this);
    }

	@Override
	public void onUpdate(int what, Object data) {
		switch(what){
	        case 4098:
	            doWhenDownloaded((String)data);
				break;
        }
	}
    
	@Override
	public boolean interest(int what) {
		return what == 4098;
	}
	
	/**
	 * Receives a path from downloadPrepare and re-reads its row. A row still at status 21 gets a
	 * new cache in the downloading list and status 1 before its transfer starts. A row at any
	 * other status goes to doWhenDownloaded so its slot is released.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			Bundle bundle = msg.getData();
			if(bundle != null){
				String pkgName = bundle.getString(DATA_PKGNAME);
				if(pkgName == null || pkgName.isEmpty()){
					return;
				}
				DbItem item = DbHelper.getInstance().getAppDao().getItemByFilePath(pkgName);
				if(item != null){
					if(item.status == 21){
						DownloadCache cache = new DownloadCache(item);
						synchronized (mDownloadingCaches) {
							mDownloadingCaches.add(cache);
						}
						DbHelper.getInstance().getAppDao().updateItemStatus(pkgName,
								1);
						execute(item);
					}else{
						doWhenDownloaded(item.filePath);
					}
				}
			}
			
		};
	};
	
	/**
	 * Maps a path to the handle given by onStart, so cancelTaskById can cancel a running transfer.
	 */
	private Map<String, Object> mDownloadMap = new HashMap<String, Object>();
	/**
	 * Paths cancelled since the last batch call. onFinish skips the counter decrement for them
	 * because cancelTaskById has already done it.
	 */
	private Map<String, Object> mDeletedMap = new HashMap<String, Object>();

	/**
	 * Reads the three sizes without locks.
	 */
	private boolean isAllTaskDone(){
		int size = mDownloadPrepareCache.size() + mDownloadingCaches.size() + mDownloadWaitCaches.size();
		if(size == 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Media-store records are flushed only when nothing remains prepared, running or waiting.
	 */
	private void checkTaskDone(){
		if(isAllTaskDone()){
			copyMediaStoreHelper.updateRecords();
		}
	}

	
	/**
	 * Polls the queue and drops entries whose row is gone or at status 22, returning the first one
	 * that is still runnable, or null. For example, [A at 22, B at 21] returns B and discards A.
	 */
	private DownloadCache getNextCache(){
		
		synchronized (mDownloadWaitCaches) {
            DownloadCache cache = null;
            if(mDownloadWaitCaches.size()>0){
                cache = mDownloadWaitCaches.poll();
                while(cache != null){
                    DbItem item = DbHelper.getInstance().getAppDao().getItemByFilePath(cache.info.filePath);
                    if(item != null && item.status != 22){
                        break;
                    }else{
                        cache = mDownloadWaitCaches.poll();
                        if(mDownloadingCaches.contains(cache) || mDownloadPrepareCache.contains(cache)){
                            cache = mDownloadWaitCaches.poll();
                        }
                    }
                }
                return cache;
            }
        }
		
		return null;
    }
	
	/**
	 * After a 200 ms sleep on a new thread, the row's status decides. If it is still 21, the entry
	 * leaves the prepare list and is sent to mHandler. It goes instead to doWhenDownloaded, which
	 * requeues it, when it had already left the list or the limit is still full. A row at any
	 * other status is removed and retired.
	 */
	private void downloadPrepare(final DownloadCache cache){
	    final DownloadCache newcache = cache;
	    if(newcache != null){
	        new Thread() {
	            public void run() {
	                try {
	                    sleep(200);
	                    DbItem appinfo = DbHelper.getInstance().getAppDao().getItemByFilePath(newcache.info.filePath);
	                    if(appinfo != null && appinfo.status == 21){
	                        DownloadCache c = removePrepareCache(appinfo.filePath);
	                        if(c == null){
	                            doWhenDownloaded(appinfo.filePath);
	                            return;
	                        }else{
	                            int sum = mDownloadingCaches.size() + mDownloadPrepareCache.size();
	                            if(sum >= DOWNLOAD_MAX_COUNT){
	                            	doWhenDownloaded(appinfo.filePath);
	                            	return;
	                            }
	                        }
	                        Message msg = new Message();
	                        Bundle bund = new Bundle();
	                        bund.putString(DATA_PKGNAME, newcache.info.filePath);
	                        msg.setData(bund);
	                        mHandler.sendMessage(msg);
	                    }else{
	                    	DownloadCache c = removePrepareCache(newcache.info.filePath);
	                        if(c != null){
	                            doWhenDownloaded(c.info.filePath);
	                        }
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }.start();
	    }
	}
	
    /**
     * Pairs a database item with a start flag; the one-argument constructor leaves the flag false.
     */
    private class DownloadCache {
        DownloadCache(DbItem info, boolean bStartInstall){
            this.info = info;
            this.bStartInstall = bStartInstall;
        }
        
        DownloadCache(DbItem info){
            this.info = info;
        }
        DbItem info;
        boolean bStartInstall;
    }
    
    /**
     * Releases a slot and promotes the next waiter. If the row is gone, for example after
     * cancelTaskById, the entry is only removed from the downloading list and a waiter started if
     * there is room. Rows at status 2, 3, 21 or 22 take the full path below. Other statuses, such
     * as 1, do nothing.
     */
    private void doWhenDownloaded(String pkgName) {
    	Log.v("ss", "doWhenDownloaded================:"+pkgName);
    	DbItem app = DbHelper.getInstance().getAppDao().getItemByFilePath(pkgName);
    	if (app == null) { 
            DownloadCache tempcache = null;
            synchronized (mDownloadingCaches) {
                if(mDownloadingCaches.size()>0){
                    for (DownloadCache dcache : mDownloadingCaches) {
                        if(pkgName.equals(dcache.info.filePath)){
                            tempcache = dcache;
                        }
                    }
                    if(tempcache != null){
                        mDownloadingCaches.remove(tempcache);
                    }    
                }
            }
            
            synchronized (mDownloadWaitCaches) {
                DownloadCache nextCache = getNextCache();
                if (nextCache != null) {
                    if(mDownloadPrepareCache.size() + mDownloadingCaches.size() < DOWNLOAD_MAX_COUNT){
                        mDownloadPrepareCache.add(nextCache);
                        downloadPrepare(nextCache);
                    }else{
                        mDownloadWaitCaches.offer(nextCache);
                    }
                }
            }
            return ;
        }
    	if(app.status == 2 
    	        || app.status == 3 || app.status == 21
    	        ||(app.status == 22)){
    	    
    	    // A status 21 entry is still wanted, so it is queued again unless it already waits.
    	    // The method stops there if the limit is full.
    	    if(app.status == 21){
    	        boolean isInWaitCache = false;
    	        synchronized (mDownloadWaitCaches) {
    	            for (DownloadCache pcache : mDownloadWaitCaches) {
                        if(pkgName.equals(pcache.info.filePath)){
                            isInWaitCache = true;
                        }
                    }
    	        }
    	        if(isInWaitCache){
    	            return;
    	        }else{
    	            DownloadCache cache = new DownloadCache(app, true);
    	            mDownloadWaitCaches.offer(cache);
    	            int dowingappcount = mDownloadPrepareCache.size() +  mDownloadingCaches.size();
    	            if (dowingappcount >= DOWNLOAD_MAX_COUNT) {
                        return;
                    }
    	        }
    	    }
    	    
    	    // Leaving the prepare or downloading list is what frees a slot for the next waiter.
    	    boolean isInPrepareCache = removePrepareCache(pkgName) != null;
    	    boolean isInDownloadingCache = false;
            DownloadCache tempcache = null;
        
            synchronized (mDownloadingCaches) {
                if(mDownloadingCaches.size()>0){
                    for (DownloadCache dcache : mDownloadingCaches) {
                        if(pkgName.equals(dcache.info.filePath)){
                            isInDownloadingCache = true;
                            tempcache = dcache;
                        }
                    }
                    if(tempcache != null){
                        mDownloadingCaches.remove(tempcache);
                    }    
                }
            }
            // Recounted after the removals above. For example, with limit 3 and A, B, C
            // downloading, A finishing at status 3 leaves 2, so the next waiter is prepared.
            int downingAppCount = mDownloadingCaches.size() + mDownloadPrepareCache.size();
            boolean isLowMax = (downingAppCount < DOWNLOAD_MAX_COUNT) ? true : false;
            boolean isNeedToStart = (isLowMax && !mDownloadWaitCaches.isEmpty()) ? true : false;
            
            if (isInPrepareCache || isInDownloadingCache || isNeedToStart) {
                DownloadCache nextCache = getNextCache();
                if (nextCache != null) {
                    if(mDownloadPrepareCache.size() + mDownloadingCaches.size() < DOWNLOAD_MAX_COUNT){
                        mDownloadPrepareCache.add(nextCache);
                        downloadPrepare(nextCache);
                    }else{
                        mDownloadWaitCaches.offer(nextCache);
                    }
                }
            }
            
            // Runs only on this branch, after any promotion, so the flush waits until every list
            // is empty.
            checkTaskDone();
    	}
    }
    
    /**
     * Takes the prepared download of filePath off the prepare list under its lock, and returns it
     * (null when there is none).
     */
    private DownloadCache removePrepareCache(String filePath) {
        synchronized (mDownloadPrepareCache) {
            for (DownloadCache dc : mDownloadPrepareCache) {
                if (filePath.equals(dc.info.filePath)) {
                    mDownloadPrepareCache.remove(dc);
                    return dc;
                }
            }
        }
        return null;
    }

    /**
     * Writes status 22 through the download table for every entry, but leaves the in-memory lists
     * as they are. Later re-reads in getNextCache and downloadPrepare treat status 22 as not
     * runnable.
     */
    public void setAllInPause(){
    	
        if(!mDownloadingCaches.isEmpty()){
            for (DownloadCache cache : mDownloadingCaches) {
            	DbHelper.getInstance().getAppDao().updateDownloadItemStatus(cache.info.filePath,22);
            }
        }
        if(!mDownloadPrepareCache.isEmpty()){
            for (DownloadCache cache : mDownloadPrepareCache) {
            	DbHelper.getInstance().getAppDao().updateDownloadItemStatus(cache.info.filePath, 22);
            }
        }
        if(!mDownloadWaitCaches.isEmpty()){
            for (DownloadCache cache : mDownloadWaitCaches) {
            	DbHelper.getInstance().getAppDao().updateDownloadItemStatus(cache.info.filePath, 22);
            }
        }
        
    }
    
    /**
     * The path is marked deleted first so a later onFinish does not decrement the counter again.
     * The counter changes only if the row still exists, and removing the row sends later
     * doWhenDownloaded calls down the row-missing branch.
     */
    public void cancelTaskById(final String path){
    	mDeletedMap.put(path, path);
    	if(mDownloadMap.containsKey(path)){
    		// The stored handle is cast to DirFile and cancelled through cancelUploadFile for both
    		// directions.
    		DirFile obj = (DirFile)mDownloadMap.get(path);
    		obj.cancelUploadFile();
    		mDownloadMap.remove(path);
    	}
    	if(DbHelper.getInstance().getAppDao().isItemExist(path)){
    		if(DbItem.isUploadItem(path)){
        		mFileNumForUpload--;
        		if(mFileNumForUpload<0)
        			mFileNumForUpload=0;
        		mContext.sendBroadcast(new Intent("upload_file_task_done", null).putExtra("num", mFileNumForUpload));
        	}else{
        		mFileNumForDownload--;
        		if(mFileNumForDownload<0)
        			mFileNumForDownload=0;
        		mContext.sendBroadcast(new Intent("download_file_task_done", null).putExtra("num", mFileNumForDownload));
        	}
    	}
    	
    	DbHelper.getInstance().getAppDao().removeItemByFilePath(path);
    }
    
	
	/**
	 * Progress goes straight into the database, where the UI reads it, as the existing comment
	 * says. In onFinish, results 0 and 1 lower the download counter unless the path was cancelled.
	 * Result 0 writes status 3, records the path for the media store and broadcasts
	 * "download_file_success". Results 1 to 3 write status 2, and result 4 deletes the row.
	 */
	private void download(final DbItem item){
		if(mNetDriverAccount != null){
			//update db
			//下载进度的变化通过数据库获取，不在通过接口回调                           
			mNetDriverAccount.download(item.url, item.filePath, new DownloadProgessListener(){

				@Override
				public boolean onDownloadProgess(int progress, int downloadBase,
						long downloadSize) {
					
					DbHelper.getInstance().getAppDao().updateDownloadItemProgress(item.filePath, progress, downloadSize);
					return false;
				}

				@Override
				public void onStart(Object obj) {
					mDownloadMap.put(item.filePath, obj);
					
				}

				@Override
				public void onFinish(Bundle bundle) {
					int resultCode = bundle.getInt("result");
					Log.v("cc", "resultCode:"+resultCode);
					if(!mDeletedMap.containsKey(item.filePath)){
						if(resultCode == RESULT_URL_ERROR || resultCode == RESULT_DOWNLOAD_FAIL){
							Log.v("FileBrowser Net", "download onFinish code:"+resultCode+"  path:"+item.filePath + "  mFileNumForDownload:"+mFileNumForDownload);
							mFileNumForDownload--;
							if(mFileNumForDownload<0)
								mFileNumForDownload=0;
							mContext.sendBroadcast(new Intent("download_file_task_done", null).putExtra("num", mFileNumForDownload));
						}
					}
					
					switch (resultCode) {
					case 0:
						DbHelper.getInstance().getAppDao().updateDownloadItemStatus(item.filePath,
								3);
						copyMediaStoreHelper.addRecord(item.filePath);
						mContext.sendBroadcast(new Intent("download_file_success", Uri.fromFile(new File(item.filePath))));
						break;
					case 1:
					case 2:
					case 3:
						DbHelper.getInstance().getAppDao().updateDownloadItemStatus(item.filePath,
								2);
						break;
					case 4:
						DbHelper.getInstance().getAppDao().removeDownloadItemByFilePath(item.filePath);
						break;
					}
					mDownloadMap.remove(item.filePath);
				}
				
			
			});
		}
	}
	
	/**
	 * The stored path is decoded to a local file, and nothing is started when that file does not
	 * exist.
	 */
	private void upload(final DbItem item){
		File file = new File(DbItem.decodeUploadPath(item.filePath));
        if(file == null || !file.exists())
        	return;
        Log.v("cc","upload File============:"+file.getAbsolutePath());
		if(mNetDriverAccount != null){
			//update db
			//下载进度的变化通过数据库获取，不在通过接口回调                           
			mNetDriverAccount.upload(item.url, DbItem.decodeUploadPath(item.filePath), new DownloadProgessListener(){

				@Override
				public boolean onDownloadProgess(int progress, int downloadBase,
						long downloadSize) {
					
					DbHelper.getInstance().getAppDao().updateUploadItemProgress(item.filePath, progress, downloadSize);
					return false;
				}

				@Override
				public void onStart(Object obj) {
					mDownloadMap.put(item.filePath, obj);
				}

				@Override
				public void onFinish(Bundle bundle) {
					int resultCode = bundle.getInt("result");
					Log.v("cc", "Upload finish code:"+resultCode);
					// Results 0 and 1 lower the upload counter unless the path was cancelled. The
					// switch then writes status 3 for 0, status 2 for 1 to 3, or deletes the row
					// for 4.
					if(!mDeletedMap.containsKey(item.filePath)){
						if(resultCode == RESULT_URL_ERROR || resultCode == RESULT_DOWNLOAD_FAIL){
							Log.v("FileBrowser Net", "Upload onFinish code:"+resultCode+"  path:"+item.filePath + "  mFileNumForUpload:"+mFileNumForUpload);
							mFileNumForUpload--;
							if(mFileNumForUpload<0)
								mFileNumForUpload=0;
							mContext.sendBroadcast(new Intent("upload_file_task_done", null).putExtra("num", mFileNumForUpload));
						}
					}
					
					switch (resultCode) {
					case 0:
						mContext.sendBroadcast(new Intent("upload_file_success", null));
						DbHelper.getInstance().getAppDao().updateUploadItemStatus(item.filePath,
								3);
						// For a cut, the source file is deleted after a successful upload. Its
						// parent folder is also removed when it is now empty and is recorded as a
						// cut item, and that record is removed too.
						boolean cut = DbHelper.getInstance().getAppDao().isUploadFileToBeCut(item.filePath);
						if(cut){
							File file = new File(DbItem.decodeUploadPath(item.filePath));
							File parent = file.getParentFile();
							if(file.exists())
								file.delete();
							if(parent != null){
								String path = parent.getPath();
								// list files 
								List<FileEx.fileInfo> child = FileOperation.list2(path, false);
								if(child.size()==0 && DbHelper.getInstance().getAppDao().isCutItemExist(path)){
									DbHelper.getInstance().getAppDao().removeCutItemByFilePath(path);
									parent.delete();
								}
							}
						}
						break;
					case 1:
					case 2:
					case 3:
						DbHelper.getInstance().getAppDao().updateUploadItemStatus(item.filePath,
								2);
						break;
					case 4:
						DbHelper.getInstance().getAppDao().removeUploadItemByFilePath(item.filePath);
						break;
					}
				}
				
			
			});
		}
	}
	
	/**
	 * The path's encoding decides the direction, as it does in executeTask and cancelTaskById.
	 */
	private void execute(final DbItem item){
		if(!DbItem.isUploadItem(item.filePath)){
			download(item);
		}else{
			upload(item);
		}
	}
	
	/**
	 * Strips everything from the last underscore before comparing, ignoring case; for example
	 * "/sdcard/a_b_1" is compared as "/sdcard/a_b". Entries still in the prepare list are not
	 * checked.
	 */
	public boolean isInWaitOrInDownloading(String pkgname){
        if(mDownloadingCaches.size()>0){
            for (DownloadCache cache : mDownloadingCaches) {
                String filepathName = cache.info.filePath;
                int point = filepathName.lastIndexOf("_");
                if(point != -1){
                    filepathName = filepathName.substring(0, point);
                }
                if(filepathName.equalsIgnoreCase(pkgname)){
                    return true;
                }
            }
        }
        if(mDownloadWaitCaches.size()>0){
            for (DownloadCache cache : mDownloadWaitCaches) {
                String filepathName = cache.info.filePath;
                int point = filepathName.lastIndexOf("_");
                if(point != -1){
                    filepathName = filepathName.substring(0, point);
                }
                if(filepathName.equalsIgnoreCase(pkgname)){
                    return true;
                }
            }
        }
        return false;
    }
	
	
}
