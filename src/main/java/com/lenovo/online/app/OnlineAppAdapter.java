/*
 * Shows a list of online apps (name, size, download count, star rating, icon and an action button)
 * and keeps each row in step with icon loading, download progress and install events. getView
 * fills rows from a static package-keyed LruCache and queues rows with no cached icon for a
 * background UpdateThread. That thread requests one icon at a time and waits for mOnlineHandler to
 * put the result in the cache and repaint matching rows. A polling thread and a broadcast receiver
 * both feed progress and install messages to a second handler, which rewrites button text and
 * cache entries. freeRes must be called to stop the threads, unregister the receiver and unbind
 * the download service.
 */
package com.lenovo.online.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * List adapter whose rows are found again by package name rather than position: both handlers walk
 * mViewList and compare each row's ViewHolder.packageName to the package a message names.
 */
public class OnlineAppAdapter extends BaseAdapter 
{
	
    /**
     * Row views cached in each inflated row's tag; packageName is set on every bind and is the key
     * the handlers use to find the row that shows a given app.
     */
    public final  class ViewHolder{    
        public TextView appName;    
        public TextView appSummary;   
        public TextView appSize;    
        public ImageView appIcon;  
        public TextView appdownloadtimes;
        public Button  appDownLoad; 
        public RatingBar  appRatingbar; 
        
        public String  packageName;

    }    
    
    /**
     * Pairs a reference id with a key name and file type; bSetWallpaper is not set by the
     * constructor and so starts false.
     */
    public static class downloadCacheHolder{
    	public long referenceID;
    	public String keyName;
    	public OnlineUtils.fileType fileType;
    	public boolean  bSetWallpaper;
    	public downloadCacheHolder(long id,String key,OnlineUtils.fileType fType){
    		referenceID = id;
    		keyName = key;
    		fileType = fType;
    	}
    }
    /**
     * Per-package state kept in mCacheApp: the icon, the offered version, the installed version
     * (empty or null when not installed) and the last download progress text shown on the button.
     */
    public final  class cacheHolder{    
        public Drawable drawable;
        public String imageUri;
        public String versionName;
        public String downloadPer;
        public String hasInstallVersionName;
    }    
    
	private LayoutInflater mInflater;
	
	private Context mContext = null;
	
	private Resources mResources;
	
	/**
	 * Guarded by synchronizing on the list itself, but setListItems swaps the reference, so later
	 * locks use the new list object.
	 */
	private List<AmsApplication> mItems = new ArrayList<AmsApplication>();

	/**
	 * Positions waiting for an icon, in request order; each add in getView is paired with one
	 * mSemaphore permit so the update thread wakes once per queued position.
	 */
	private List<Integer> mPriUpdateItem = new ArrayList<Integer>();
	
	private int mUpdatePos;
	
	/**
	 * Starts with no permits, so UpdateThread sleeps until getView queues a position or freeRes
	 * wakes it to quit.
	 */
	private Semaphore mSemaphore = new Semaphore(0,true);
	/**
	 * Also starts empty. getIconDrawbel blocks on it until mOnlineHandler reports the image as
	 * loaded (7) or failed (8), or until freeRes runs, so only one icon request is in flight at a time.
	 */
	private Semaphore mOnlineImagSemaphore = new Semaphore(0,true);
	/**
	 * Static, so all adapter instances share one cache; only the first constructor creates it, and
	 * later instances keep its 6 MiB limit.
	 */
	static public  LruCache<String, cacheHolder> mCacheApp;
	
	/**
	 * Every row view ever inflated, including recycled ones; handlers scan it to update rows that
	 * currently show a given package.
	 */
	private List<View> mViewList = new ArrayList<View>();
	
	private Thread mUpdateThread = null;
	private Thread mGetDownloadInfoThread = null;
	
	private int mBitmapCacheSize=50;
	private Drawable mDefaultDrawable = null;
	
	/**
	 * While true, getView only shows cached icons or the default one and queues no fetches.
	 */
	private boolean bIsScrolling = false;
	/**
	 * Set once by freeRes; both handlers then ignore messages, UpdateThread returns on its next
	 * wake and the polling thread stops after its current sleep.
	 */
	private boolean bIsUpdateThreadQuit = false;
	
	/**
	 * Bundle keys for messages sent to handler; a message with a progress value is treated as
	 * progress, otherwise as a state change when HANDLER_SET_APP_STATE_CHANGE is present.
	 */
	private final static String HANDLER_SET_DOWNLOAD_PACKAGENAME = "set_download_packagename";
	private final static String HANDLER_SET_DOWNLOAD_PER = "set_download_per";
	private final static String HANDLER_SET_APP_STATE_CHANGE = "set_app_state_change";
	
	private onlineDownloadService monlineDownloadService = null;
	
	
	/**
	 * Holds the bound download service; until onServiceConnected runs, download URLs are dropped
	 * and the polling thread finds nothing to read.
	 */
	private ServiceConnection mServiceConnection= new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
		    monlineDownloadService =
				    ((onlineDownloadService.MyBinder)service).getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};
	
	
   
    private BroadcastReceiver mReceiver;
	
    public OnlineAppAdapter(Context context)
    {
    	
    
    	
        mContext = context; 
        mInflater = LayoutInflater.from(context); 
        mResources = mContext.getResources();
        mUpdatePos = 0;
        mDefaultDrawable = mResources.getDrawable(R.drawable.icon);
        // 6 * 1024 * 1024 = 6,291,456 bytes; with sizeOf counting bitmap bytes, a 96×96 icon at 4
        // bytes per pixel costs 36,864, so about 170 such icons fit.
        mBitmapCacheSize = 6 * 1024 * 1024;
        
        if(mCacheApp == null){
        	mCacheApp = new LruCache<String, cacheHolder>(mBitmapCacheSize){
        		@Override
        		protected int sizeOf(String key, cacheHolder value) {
        			int size = 0;
        			try{
        				if(value.drawable != null){
        					size = ((BitmapDrawable)value.drawable).getBitmap().getByteCount();
        				}
        			}catch(Exception e){
        				
        			}
        			
        			return size; 
        		}
        		
        		@Override
        		protected void entryRemoved(boolean evicted, String key, cacheHolder oldValue, cacheHolder newValue) {
        			try{
        				if(oldValue.drawable != null){
        					Util.releaseBitmap((BitmapDrawable)oldValue.drawable);
        					
        				}
        			}catch(Exception e){
        				
        			}
        		}
	        };
        }
        
        // Created with no Looper argument, so it runs on the thread that constructs the adapter;
        // the row views it touches must belong to that thread.
        mOnlineHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			if (!bIsUpdateThreadQuit) {
    				switch (msg.what) {
    				
    				case 7: { // image request succeeded
    					int code = msg.arg1;
    					ImageInfo ti = (ImageInfo)msg.obj;
    					
    					// The cache entry is built from the reply, not from the list item, so
    					// versionName is the version the image request carried.
    					final cacheHolder ch = new cacheHolder();
    					ch.hasInstallVersionName = OnlineUtils.getOnlineAppInstalledVer(mContext,ti.getAppPackageName());
    					ch.versionName = ti.getAppVersionCode();
						ch.drawable = ti.getImageDrawable();
						ch.imageUri = ti.getImageUrl();
						mCacheApp.put(ti.getAppPackageName(),ch);
    					
    					// Only rows currently showing this package are repainted; rows bound later
    					// pick the icon up from the cache in getView.
    					for(int i=0;i<mViewList.size();i++){
							final ViewHolder holder = (ViewHolder)mViewList.get(i).getTag();  
							if(holder.packageName.equals(ti.getAppPackageName())){
								holder.appIcon.setImageDrawable(ch.drawable);
								String  downLoadStr = OnlineUtils.getDownloadButtonStr(mContext,ch.versionName,ch.hasInstallVersionName);
								holder.appDownLoad.setText(downLoadStr);
    			
							}
						}
                        // Releasing here unblocks getIconDrawbel, letting UpdateThread move to its
                        // next queued position.
                        mOnlineImagSemaphore.release();
    					Log.v("FileBrowser","mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_SUCCESS, code = :" + code);
    					
    				   	break;
    				}
    					
    				case 8 : { // image request failed
    					int code = msg.arg1;
                        mOnlineImagSemaphore.release();
    					Log.v("FileBrowser","mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_FAIL, code = :" + code);
    					break;
    				}
    				
    				case 5:{ // download url received
    					int code = msg.arg1;
    					AppDownlaodUrl ti = (AppDownlaodUrl)msg.obj;
    					Log.v("FileBrowser","mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code);
    					Log.v("FileBrowser","msecOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code 
    						+ ", ti.getDownurl() = :"+ ti.getDownurl());
    					// If the service is not yet bound, this download URL is logged and not
    					// used.
    					if(monlineDownloadService != null){
    						monlineDownloadService.StartAppDownLoad(ti.getDownurl(), ti.getAppName(),OnlineUtils.fileType.FT_LEAPP,ti.getAppPackageName());
    					}
    					break;
    				}
    					
    				case 6:{ // download url request failed
    					int code = msg.arg1;
    					Log.v("FileBrowser","mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_FAIL, code = :" + code);
    					break;
    				}
    				
    				default: {
    					break;
    				}
    					
    				}
    			} // end if(!bIsUpdateThreadQuit)
    		}// end handleMessage
    		
    	};
    	// Minimum-priority poller; it runs until freeRes sets the quit flag and is started before
    	// the service binds, so its first passes may find no service.
    	mGetDownloadInfoThread = new Thread(new getDownLoadInfoThread());
    	mGetDownloadInfoThread.setPriority(Thread.MIN_PRIORITY);
    	mGetDownloadInfoThread.start();
    	
    	// The receiver and the service binding made here are undone only in freeRes.
    	startWatchingAppStatus();
    	OnlineUtils.startBindDownloadServce(mContext, mServiceConnection);
    
	}
    
    private Handler mOnlineHandler ;
    
    
	/**
	 * Starts an icon request that replies to mOnlineHandler, then blocks until that handler
	 * reports success or failure or freeRes runs. The returned holder is a new object with no
	 * fields set; the icon reaches callers only through mCacheApp. It must not be called on the
	 * thread that runs mOnlineHandler, since that thread would then be blocked before it could
	 * release the permit.
	 */
	public cacheHolder getIconDrawbel(AmsApplication fileItem)
	{
		cacheHolder ch = new cacheHolder();
		
		
		ImageAction ic = ImageAction.getInstance(mContext, mOnlineHandler,fileItem.getAppIconAddr(),fileItem.getAppPackageName(),fileItem.getAppVersionCode());
		ic.doAction();
		
		try{
			// An interruption is swallowed here, so the method returns without waiting for the
			// reply.
			mOnlineImagSemaphore.acquire();
		}catch(Exception e){
			
		}
		

		return ch;
	}
    
	
	/**
	 * Replaces the list reference; it does not call notifyDataSetChanged.
	 */
	public void setListItems(List<AmsApplication> li)
	{
		synchronized(mItems){
			mItems = li;
		}
	}
	
	public int getCount()
	{
		synchronized(mItems){

	        return mItems.size();
		}
    }
    
    public Object getItem(int position)
    {
    	synchronized(mItems){
	        return mItems.get(position);
    	}
    }
    
    public boolean areAllItemsSelectable()
    {
        return true;
    }
    
    public long getItemId(int position)
    {
        return position;
    }
  
    /**
     * Called by the list's scroll handling; turning it off does not requeue rows that were bound
     * during the scroll.
     */
    public  void setIsScrolling(boolean b)
    {
    	bIsScrolling = b;
    }

    /**
     * Setting the flag before releasing both semaphores ensures a woken UpdateThread sees it and
     * returns, and a blocked getIconDrawbel returns at once. The static cache is left untouched;
     * freeBitMapCache clears it.
     */
    public void freeRes(){
    	
    	bIsUpdateThreadQuit = true;
    	mSemaphore.release();
    	mOnlineImagSemaphore.release();

    	stopWatchingAppStatus();
    	mContext.unbindService(mServiceConnection);
    }
    
    /**
     * Empties the shared cache; entryRemoved then releases every cached bitmap, which also affects
     * any other adapter instance still showing them.
     */
    public void freeBitMapCache(){
    	if(mCacheApp != null){
    		mCacheApp.evictAll();
    	}
    }
    
	/**
	 * Binds one row: reuses or inflates the view, shows a cached or default icon, queues an icon
	 * fetch when needed, and sets the texts, rating and button. Each new row is registered in
	 * mViewList for the handlers.
	 */
	public View getView(int position,View convertView,ViewGroup parent) 
	{ 
		synchronized(mItems){


			// Positions outside the list, which can occur after setListItems shrinks it, return
			// null instead of a row.
			if((position >= 0) && (null != mItems) && (position < mItems.size())){
	
				
				AmsApplication myItem = mItems.get(position);
				final ViewHolder holder;  
		        if(convertView == null)  
		        {  
		        	holder = new ViewHolder();    
		            convertView = mInflater.inflate(R.layout.online_app_item,null);
		            holder.appName = (TextView)convertView.findViewById(R.id.app_name);
		            holder.appSize=(TextView)convertView.findViewById(R.id.app_size);
		            holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
		            holder.appdownloadtimes = (TextView)convertView.findViewById(R.id.app_downloadtimes);
		            holder.appDownLoad  = (Button)convertView.findViewById(R.id.app_downloadButton);
		            holder.appRatingbar = (RatingBar)convertView.findViewById(R.id.app_ratingbar);
		            
		        	if(holder.appDownLoad != null){
		        		holder.appDownLoad.setClickable(true);
		        		holder.appDownLoad.setOnClickListener(
		        			
								new View.OnClickListener() 
								{
									@Override
									public void onClick(View arg0) {
										
										Button button = (Button)arg0;
										// The tag is the position of the row's latest bind, so a
										// recycled button acts on the item it now shows.
										int pos = (Integer) button.getTag();
										if(pos < mItems.size()){
											AmsApplication item = mItems.get(pos);
											boolean bNeedDownload = true;
											if (mCacheApp != null) {
												cacheHolder ch = mCacheApp.get(item.getAppPackageName());
												if(ch != null){
													// Example: installed version 3 against offered
													// version 2 compares as 1, so the button opens the
													// installed app instead of downloading.
													if(ch.versionName != null && ch.hasInstallVersionName != null){
														// Numeric comparison, or plain string comparison
														// when either is not a number. When the installed
														// version compares equal or greater, the button
														// opens the app instead of downloading it.
														if(OnlineUtils.compareVersion(ch.hasInstallVersionName, ch.versionName) >= 0){
															bNeedDownload = false;
														}
													}
												}

											}
											
											
											// When the service reports the package is already
											// being installed, the button also falls through to
											// opening the app rather than starting a second
											// download.
											if(bNeedDownload){
												if(monlineDownloadService != null){
													bNeedDownload = monlineDownloadService.bIsInstalling(item.getAppPackageName()) ? false : true;
												}
											}
											
											if(bNeedDownload){
	
												if (OnlineUtils.isNetworkConnected(mContext)) {
													
													DownloadAppAction downAction = DownloadAppAction.getInstance(mContext,item.getAppName(),item.getAppPackageName(),
															item.getAppVersionCode(), "", "", "",mOnlineHandler);
													downAction.doAction();
													
												} else {
													Util.ToastFactory.getToast(mContext, R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE);
												}											
											}else{
												
												// Reached when the installed version is not older
												// than the offered one, or when an install is in
												// progress.
												OnlineUtils.startActivityFrompackageName(mContext,item.getAppPackageName());
											
											}
										}
									}
									
								});
		        		}
		        	
		            
		            convertView.setTag(holder);  
		            // Added only on inflation, so the list grows to the number of distinct row
		            // views, not the number of items.
		            mViewList.add(convertView);
		            
		        }else{  
		        	holder = (ViewHolder)convertView.getTag();  
	
		        }
		        // The cache entry also drives the button text below, so it is read once and used
		        // for both icon and button.
		        cacheHolder ch = (cacheHolder)mCacheApp.get(myItem.getAppPackageName());
		        // Only idle binds queue fetches; during a scroll, rows without a cached icon show
		        // the default and wait for a later idle bind.
		        if(!bIsScrolling){
	
			        {
			        	Drawable  cacheDrawable = null;
			        	if(ch != null){
			        		cacheDrawable = ch.drawable;
			        	}
			        	
			        	if(cacheDrawable != null){
				        	holder.appIcon.setImageDrawable(cacheDrawable);
	
				        	
			        	}else{
						
							synchronized(mPriUpdateItem){
			
								// The same position can be queued many times if it is rebound
								// before its icon arrives; doUpdate skips packages already cached.
								mPriUpdateItem.add(position);
								
								mSemaphore.release(); 
								holder.appIcon.setImageDrawable(mDefaultDrawable);

								
								// The update thread is created lazily on the first cache miss and
								// reused afterwards; once it has quit it is not restarted.
								if(mUpdateThread == null){
									
									mUpdateThread = new Thread(new UpdateThread());
									
									mUpdateThread.setPriority(Thread.MIN_PRIORITY);
									mUpdateThread.start();
								}
							}
						}
			        }
		        }else{
		        	
		        	Drawable  cacheDrawable = null;
		        	if(ch != null){
		        		cacheDrawable = ch.drawable;
		        	}
		        	if(cacheDrawable != null)
		        	{
		        		
			        	holder.appIcon.setImageDrawable(cacheDrawable );
	
	
			        }else{
			        	
	
			        	holder.appIcon.setImageDrawable( mDefaultDrawable);
		        	}
		        }

		        holder.appName.setText(myItem.getAppName());
		        
		        holder.appSize.setText(FileStr.getFileSizeStr(mContext,Long.valueOf(myItem.getAppSize()).longValue()));
		        
		        holder.appdownloadtimes.setText(myItem.getAppdownload_count());
		        
		        // set rating bar
		        String star = myItem.getAppStarLevel();
		        // A null star level shows 0; the string must otherwise parse as a float.
		        float starF = 0.0f;
		        if (star != null) {
		        	starF = Float.valueOf(star);
		        }
		        holder.appRatingbar.setRating(starF);
		        
		        holder.packageName = myItem.getAppPackageName();
	
				if(holder.appDownLoad != null){
					
				    	// Stored progress text takes precedence over the version-based label, so
				    	// rebinding a row mid-download keeps showing its progress.
				    	if(ch != null){
				    		
				    		if(!TextUtils.isEmpty(ch.downloadPer)){
								holder.appDownLoad.setText(ch.downloadPer);
							}else
							{
				    		
					    		String  downLoadStr = OnlineUtils.getDownloadButtonStr(mContext,myItem.getAppVersionCode(),ch.hasInstallVersionName);
					    		holder.appDownLoad.setText(downLoadStr);
							}

				    	}else{
				    		
				    		String  downLoadStr = OnlineUtils.getDownloadButtonStr(mContext,myItem.getAppVersionCode(),null);
				    		holder.appDownLoad.setText(downLoadStr);
							
				    	
				    	}
				    	
				        //here use a tag to mark which item we are downloading..
				    	holder.appDownLoad.setTag(position);
		    	}
				
		        return convertView;  
			}
			return null;
		}
    }   
	
	/**
	 * Field initializer, so it also runs on the thread that constructs the adapter. It handles
	 * progress messages (from the poller and the broadcast receiver) and install-state messages
	 * (from the receiver only).
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Bundle localBundle = msg.getData();
			
			if( !bIsUpdateThreadQuit)
			{
				String downloadPer =localBundle.getString(HANDLER_SET_DOWNLOAD_PER);
				
				// Progress messages update every visible row for the package and store the text in
				// its cache entry, if any, so later binds show it too.
				if(downloadPer != null){
					
					final String packageName = localBundle.getString(HANDLER_SET_DOWNLOAD_PACKAGENAME);
					
						synchronized(mViewList){
							for(int i=0;i<mViewList.size();i++){
								final ViewHolder holder = (ViewHolder)mViewList.get(i).getTag();  
								if(holder.packageName.equals(packageName)){
									holder.appDownLoad.setText(downloadPer);
			    	
								}
							}
						}
						
						// Packages not yet in the cache keep no progress; their rows show it only
						// until the next rebind.
						cacheHolder ch = (cacheHolder)mCacheApp.get(packageName);
						
		        		if(ch != null)
			        	{
		        			ch.downloadPer = downloadPer;
			        	}
				}else{
					
					String actionString = localBundle.getString(HANDLER_SET_APP_STATE_CHANGE);
					if(actionString != null){
						/*
						 * check cache
						 */
						
						if(mCacheApp  != null){
							final String packageName = localBundle.getString(HANDLER_SET_DOWNLOAD_PACKAGENAME);
			                cacheHolder ch = mCacheApp.get(packageName);
							if(ch != null){
						        // Re-reads the installed version after an install event; a
						        // non-empty result clears stored progress so the button returns to
						        // its version-based label.
						        ch.hasInstallVersionName  = OnlineUtils.getOnlineAppInstalledVer(mContext,packageName);
						        if(!TextUtils.isEmpty(ch.hasInstallVersionName)){
						        	
									ch.downloadPer = null;
						        }
					
								synchronized(mViewList){
									for(int i=0;i<mViewList.size();i++){
									final ViewHolder holder = (ViewHolder)mViewList.get(i).getTag();  
										if(holder.packageName.equals(packageName)){
											holder.appDownLoad.setText(OnlineUtils.getDownloadButtonStr(mContext,ch.versionName,ch.hasInstallVersionName));	
										}
									}
								}
							}
						}
						
					}
				}
			}
		}
	};
	
	
	
	
	/**
	 * Single consumer of mPriUpdateItem: each permit from mSemaphore lets it take the oldest
	 * queued position and fetch that item's icon, one request at a time.
	 */
	class UpdateThread implements Runnable
	{
	
		public void run(){
		
			try{
				while(true){
					
					AmsApplication myItem = null;
					int pos = mUpdatePos;
	
					// Blocks until getView queues a position or freeRes releases a permit to end
					// the loop.
					mSemaphore.acquire();
					
			
					// Checked after every wake, so the permit released by freeRes ends the thread
					// instead of being read as a queued position.
					if(bIsUpdateThreadQuit)
					{
						return;
					}
	
					synchronized(mPriUpdateItem)
					{
						
						//acquire the permit ,but using mPriUpdateItem to do the optimization
						if(mPriUpdateItem.size() > 0)
						{
							
							// The queued position is resolved against the current list; if
							// setListItems shrank it, the position is dropped without a fetch.
							pos = mPriUpdateItem.get(0);
							List<AmsApplication> items = mItems;
							if(pos >= 0 && (pos < items.size())){
								
								myItem = items.get(pos);
								
							}
							
							// The entry is removed even when its position was out of range,
							// keeping the queue length matched to the remaining permits.
							mPriUpdateItem.remove(0);
						}
						
					}
					if(myItem != null)
					{
					
						doUpdate(myItem,pos);
					}
					
				}
		
			}catch(InterruptedException e){
				return       ;
			}
		}
		
		/**
		 * Skips items whose package is already cached, which absorbs duplicate queue entries;
		 * otherwise blocks in getIconDrawbel until the request finishes.
		 */
		private void doUpdate(AmsApplication fInfo,int position)
		{
			cacheHolder ch = (cacheHolder)mCacheApp.get(fInfo.getAppPackageName());
			if(ch == null){
			
	            
				try{
					
					Bundle localBundle = new Bundle();
					getIconDrawbel(fInfo);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Every two seconds reads the service's progress list and posts one progress message per entry
	 * to handler. Exceptions in a pass are printed and the loop continues; an interrupt ends it.
	 */
	class getDownLoadInfoThread implements Runnable{
		public void run(){
			try{
				while (!bIsUpdateThreadQuit) {
					
					try {
						if(monlineDownloadService != null){
							List<onlineDownloadService.updateInfo> monlineUpdateInfo = monlineDownloadService.getUpdateInfo();
						
							for (int i = 0 ; i < monlineUpdateInfo.size(); i++){
								onlineDownloadService.updateInfo itemPackage = monlineUpdateInfo.get(i);
								
								Bundle localBundle = new Bundle();
							
								localBundle.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, itemPackage.key);
								localBundle.putString(HANDLER_SET_DOWNLOAD_PER, itemPackage.value);
							
								Message localMessage = handler.obtainMessage();
								localMessage.setData(localBundle);
								handler.sendMessage(localMessage);
							
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Thread.sleep(2000); //every two seconds gets to the update information
				}
			}catch(InterruptedException e){
				return;
			}
		
		}
	}
	
	/**
	 * Forwards two broadcast actions to handler: a progress update carrying key and value extras,
	 * and an app state change carrying the package key.
	 */
	private void startWatchingAppStatus() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctxt, Intent intent) {
				String action = intent.getAction();
				
				// An intent with no action would make this equals call throw, so only intents
				// carrying one of the two filtered actions are expected.
				if (action.equals("msg_online_update_text")) {
					String packageName = intent.getStringExtra(OnlineUtils.EXTRA_KEYNAME);
					String downloadPer = intent.getStringExtra(OnlineUtils.EXTRA_VALUE);
					
					Bundle localBundle = new Bundle();
					
					localBundle.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, packageName);
					localBundle.putString(HANDLER_SET_DOWNLOAD_PER, downloadPer);
					
					Message localMessage = handler.obtainMessage();
					localMessage.setData(localBundle);
					handler.sendMessage(localMessage);
								
				} else if (action.equals(HANDLER_SET_APP_STATE_CHANGE)){
					
					String packageName = intent.getStringExtra(OnlineUtils.EXTRA_KEYNAME);
					
					Bundle localBundle = new Bundle();
					
					localBundle.putString(HANDLER_SET_DOWNLOAD_PACKAGENAME, packageName);
					// Only the presence of this value matters to handler; it takes it as the cue
					// to re-read the installed version.
					localBundle.putString(HANDLER_SET_APP_STATE_CHANGE, Intent.ACTION_PACKAGE_ADDED);
					
					Message localMessage = handler.obtainMessage();
					localMessage.setData(localBundle);
					handler.sendMessage(localMessage);

				}
			}
 		};// mReceiver
 		
 		IntentFilter app_filter = new IntentFilter("msg_online_update_text");
 		app_filter.addAction(HANDLER_SET_APP_STATE_CHANGE);

		mContext.registerReceiver(mReceiver, app_filter);
       		
	}
	
	/**
	 * mReceiver is not cleared after unregistering, so calling this a second time would unregister
	 * the same receiver again.
	 */
	private void stopWatchingAppStatus() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
}
