/*
 * Shows file entries of the safe box in a grid or list and fills in their icons in the background.
 * getView binds each row from a static LruCache keyed by the item's complete path. On a cache
 * miss, while not scrolling, it queues the position and releases one semaphore permit. A single
 * low-priority UpdateThread, started on the first miss, takes queued positions, works out each
 * icon with getIconDrawbel, caches it and posts the position to the handler. The handler then
 * refreshes whichever inflated view holds that position; freeRes stops the thread.
 */
package com.lenovo.safebox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.drm.DrmManagerUtilEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FBSafeBoxListAdapter extends BaseAdapter {
    /**
     * Shared by every adapter instance and keyed by getCompleteText(). It is built once in
     * initStaticField, and sizeOf measures entries in bytes, so its limit is the byte budget set
     * in the constructor.
     */
    public static LruCache<String, cacheHolder> mCacheSafeBox=null;
    private Context mContext=null;
    private boolean bIsGridView=false;
    /**
     * The loader thread reads this reference while setListItems may swap it. The list object also
     * serves as the lock for item access and for scans of mViewList.
     */
    private volatile List<ListItem> mItems = new ArrayList<ListItem>();	
    private LayoutInflater mInflater;
    private Resources mResources;    

    /**
     * Positions waiting for icon work, guarded by their own monitor. Each entry added in
     * disposeNoScroll is paired with exactly one semaphore permit.
     */
    private List<Integer> mPriUpdateItem =new ArrayList < Integer > ();
    /**
     * Starts with zero permits, so the loader blocks until a position is queued or freeRes
     * releases it; the fair flag grants permits in request order.
     */
    private Semaphore mSemaphore = new Semaphore(0,true);
    /**
     * Holds every row view that getView inflates, so the handler can find the view now showing a
     * given position, since recycled views change position.
     */
    private List < View > mViewList =new ArrayList < View > ();
    private Thread mUpdateThread =null;
    /**
     * Cached result for one path: the icon, an optional title that replaces the file name, and a
     * version appended to that title in parentheses.
     */
    public final class cacheHolder{
        public Drawable drawable; 
        public String text;
        public String versionName;
    }
    private OnUpdateCheckStateListener mOnUpdateCheckStateListener=null;
    private OnCleanModeDelListener mOnCleanModeDelListener=null;

    /**
     * Only a starting value; the constructor overwrites it before the cache is built.
     */
    private int mBitmapCacheSize=50;

    public FBSafeBoxListAdapter(Context c) 
    {
        mContext=c;
        mInflater = LayoutInflater.from(mContext);
        mResources=mContext.getResources();
        mUpdatePos=0;
        float scale = mResources.getDisplayMetrics().density;
        // A budget of 6 MiB, counted against bitmap byte counts by sizeOf.
        mBitmapCacheSize=6*1024*1024; 
        // The density is rounded to a whole number before scaling the 48 dp size: density 2.0
        // gives (int)2.5 = 2, so 96 pixels, and density 1.5 gives (int)2.0 = 2, also 96.
        mPhotoSize=(int)(scale + 0.5f)*photeDip;
        

        // Only the first adapter creates the cache; later adapters reuse it with its original
        // size.
        initStaticField();
    }
    private synchronized void initStaticField(){
        if(mCacheSafeBox==null){
            mCacheSafeBox=new LruCache<String, cacheHolder>(mBitmapCacheSize){

                @Override
                protected int sizeOf(String key, cacheHolder value) {
                	int size = 0;
                    try{
                    if (value.drawable != null)
                    {
                        size = ((BitmapDrawable)(value.drawable)).getBitmap()
                                .getByteCount();
                    }
                    }catch(Exception e){};
                    return size;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                        cacheHolder oldValue, cacheHolder newValue) {
                	// LruCache calls this on eviction, removal, evictAll and replacement by put; the
                	// drawables are shared static icons still used elsewhere, so they are not
                	// released here.
                }};
        }
    }

    private final static String HANDLER_SET_IMAGE_POS = "set_icon_pos";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so
     * messages from the loader update views on that thread.
     */
    Handler handler =new Handler(){
        public void handleMessage(Message msg){
            int pos = msg.getData().getInt(HANDLER_SET_IMAGE_POS);
            cacheHolder cache=null;
            ListItem myItem=null;
            if(pos>getCount())return;
            // Only the view whose holder.pos equals the loaded position is refreshed, and only
            // while that position is still inside the list. The icon is set even when the cache
            // entry has since been evicted, which clears it to null.
            synchronized(mItems){
                for (int i=0;i<mViewList.size(); ++i)
                {
                    View  aView = mViewList.get(i);
                    ViewHolder holder=(ViewHolder) aView.getTag();
                    if(pos== Integer.valueOf(holder.pos)&&pos<mItems.size())
                    {
                        myItem = mItems.get(pos);
                        cache=mCacheSafeBox.get(myItem.getCompleteText());
                        Drawable currentIcon=null;
                        String text = null;
                        if(cache != null)
                        {
                            currentIcon =   cache.drawable;
                            text = cache.text;
                        }
                        holder.img.setImageDrawable(currentIcon);                                                               
                        // The title is replaced only when the cache holds text. getIconDrawbel
                        // never sets text, so the name bound by disposeListView normally stays.
                        if (!TextUtils.isEmpty(text)) {
                        	if (!TextUtils.isEmpty(cache.versionName)) {
                        		text += "(" + cache.versionName + ")";
                        	}
                            holder.title.setText(text);
                        }

                    }
                }
            }
        }
    };

    /**
     * The first matching prefix wins: for example "audio/mpeg" gives file_audio, while null or an
     * unmatched type such as "font/ttf" gives file_unknow.
     */
    public int getDrawableIdFromMimeType(String mimeType) {
        if (mimeType == null) {
            return R.drawable.file_unknow;
        }
        
        if (mimeType.startsWith("application/vnd.android.package-archive")) {
			// apk
			return R.drawable.file_apk;
		} else if (mimeType.startsWith("application/zip")) {
			// zip
			return R.drawable.file_zip;
		} else if (mimeType.startsWith("audio/")) {
			// audio
			return R.drawable.file_audio;
		} else if (mimeType.startsWith("image/")) {
			// image
			return R.drawable.file_image;
		} else if (mimeType.startsWith("text/")) {
			// text
			return R.drawable.file_text;
		} else if (mimeType.startsWith("video/")) {
			// video
			return R.drawable.file_video;
		} else {
			return R.drawable.file_unknow;
		}
    }

    
    //just only get the icon,but don't change ListItem any property.
    public cacheHolder  getIconDrawbel(ListItem fileItem){
        //get the drawable for icon
    	cacheHolder ch = new cacheHolder();
        Drawable currentIcon=null;
        String filePath=fileItem.getCompleteText();
        String text = null;
        // A directory is detected either by the item's flag or by asking the filesystem about the
        // path.
        if(fileItem.getIsDir() || FileOperation.isDirectory(filePath)){
            currentIcon=FileBrowserIcon.dDirectory;
        }else{
            String fileName= FileOperation.getName(filePath);
            // Stored names are passed through decryptDirPath, so the MIME and extension checks
            // below see the readable name.
            fileName = SafeBoxCommon.decryptDirPath(fileName);
            String mimeType =FileStr.getMimeType(mContext,fileName);
            // MIME families are tested first, then DRM, then extension checks in a fixed order;
            // the first match picks the icon.
            if(FileStr.isImageFile(mimeType)){
            	currentIcon=FileBrowserIcon.dImage;
            } else if (FileStr.isAudioFile(mimeType)) {
            	currentIcon=FileBrowserIcon.dAudio;
            }                 
            else if(FileStr.isVideoFile(mimeType)){
            	currentIcon=FileBrowserIcon.dVideo;
            }
            else if(Util.sLENOVODRMAPP && mimeType.startsWith("application/vnd.oma.drm.content")){
            	mimeType = DrmManagerUtilEx.getInstance(mContext).getOriginalMimeType(filePath);
            	currentIcon = FileBrowserIcon.dUnknowFile;
            	int actionId = FileStr.getFileDrmActionId(mimeType);
                Log.d("FileBrowser", "A drm file; actionId: " + actionId);
            } 	                
            else if(FileStr.isZipFile(fileName)){
            	currentIcon=FileBrowserIcon.dZip;
            }
            else if(FileStr.isRarFile(fileName)){
            	currentIcon=FileBrowserIcon.dRar;
            }
            else if(FileStr.is7zFile(fileName)){
            	currentIcon=FileBrowserIcon.d7z;
            }
            else if(FileStr.isTarFile(fileName)){
            	currentIcon=FileBrowserIcon.dTar;
            }
            else if(FileStr.isJarFile(fileName)){
            	currentIcon=FileBrowserIcon.dJar;
            }
            else if(FileStr.isVcfFile(fileName)){
            	currentIcon=FileBrowserIcon.dVcf;
            }
            else if(FileStr.isTxtFile(mContext,fileName)){
            	currentIcon=FileBrowserIcon.dText;
            }
            else if(FileStr.isPdfFile(fileName)){
            	currentIcon=FileBrowserIcon.dPdf;
            }
            else if(FileStr.isPptFile(fileName)){
            	currentIcon=FileBrowserIcon.dPpt;
            }
            else if(FileStr.isXlsFile(fileName)){
            	currentIcon=FileBrowserIcon.dXls;
            }
            else if(FileStr.isDocFile(fileName)){
            	currentIcon=FileBrowserIcon.dDoc;
            }
            else if(FileStr.isApkPackage(fileName)){
            	// APK files return early with only the drawable set, leaving text and versionName
            	// null.
            	currentIcon=FileBrowserIcon.dApk;
            	if (ch.drawable==null) {
            		ch.drawable = currentIcon;
            	}
            	return ch;
            }
            else if(FileStr.isWebFile(fileName)){
            	currentIcon=FileBrowserIcon.dWebtext;
            }else{
                  currentIcon=FileBrowserIcon.dUnknowFile;
            }
        }      
        try
        {
            // text is still null here, so the title falls back to the item's own name.
            ch.drawable = currentIcon;
            ch.text = text;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return ch;
    }

    public void addItem(ListItem li)
    {
        synchronized(mItems){
            mItems.add(li); 
        }
    }
    /**
     * Replaces the reference without locking. Later synchronized blocks lock the new list, and the
     * loader copies the reference before locking so it locks and reads the same object.
     */
    public void setListItems(List<ListItem> li) 
    {
        mItems = li; 
    }

    public int getCount() 
    {
        synchronized(mItems){
            return mItems.size();
        }
    };

    public Object getItem(int position) 
    { 
        synchronized(mItems){
            return mItems.get(position);

        }
    }

    public boolean areAllItemsSelectable() 
    { return true; }

    public boolean isSelectable(int position) 
    { 
        synchronized(mItems){
            return mItems.get(position).isSelectable();
    }
    }

    public void setGridView(boolean gv){
        bIsGridView=gv;
    }
    public boolean  isGridView(){
        return  bIsGridView;
    }

    public void setIsSimpleList(boolean simpleList){
        bIsSimpleList = simpleList;
    }

    public void setIsThumbnails(boolean thumbnails){
        bIsThumbnails = thumbnails;
    }

    public void setIsApkIcon(boolean apkIcon){
        bIsApkIcon = apkIcon;
    }
    
    /**
     * In clean mode, directories also show a size in the detail list.
     */
    public void setIsCleanMode(boolean isCleanMode){
        bIsCleanMode = isCleanMode;
    }
    
    public void setIsHideFileExtensions(boolean hideFileExtensions) {
    	bIsHideFileExtensions = hideFileExtensions;
    }

    public void setIsMulSelect(boolean bisSel){
        bIsMulSel = bisSel;
    }

    public long getItemId(int position) 
    { return position; }
    /**
     * The default position the loader starts from; it is used only when the queue turns out to be
     * empty, and then no item is loaded.
     */
    private int mUpdatePos; 
    private boolean bIsSimpleList,bIsThumbnails,bIsApkIcon;
    private boolean bIsMulSel;
    private boolean bIsHideFileExtensions;
    private boolean bIsScrolling=false;
    private boolean bIsCleanMode=false;
    
    private final int photeDip = 48;
    private final int mPhotoSize;
    public void setIsScrolling(boolean b){
        bIsScrolling=b;
    }
    public interface OnUpdateCheckStateListener{
        void OnUpdateCheckState(boolean state);
    }

    public  void setOnUpdateCheckStateListener(OnUpdateCheckStateListener listener){
        mOnUpdateCheckStateListener=listener;
    }
    
    public interface OnCleanModeDelListener{
        void OnCleanModeDel(int pos);
    }

    public  void setOnCleanModeDelListener(OnCleanModeDelListener listener){
        mOnCleanModeDelListener=listener;
    }
    
    private boolean bIsUpdateThreadQuit=false;
    /**
     * Sets the flag before releasing a permit, so a blocked loader wakes, sees the flag and exits,
     * dropping any positions still queued. mUpdateThread is not cleared, so this adapter never
     * starts a second loader.
     */
    public void freeRes(){
        bIsUpdateThreadQuit=true;
        mSemaphore.release();
    }

    /**
     * Clears the static cache, which every adapter instance shares.
     */
    public void freeBitMapCache()
    {
        // evictAll calls entryRemoved for each entry.
        if(mCacheSafeBox!=null)
            mCacheSafeBox.evictAll();
    }
    
    /**
     * Grid rows get only an image and a title. List rows also get a checkbox, and the detail
     * layout adds size and time fields. The holder is stored as the view's tag so getView and the
     * handler can reach the widgets.
     */
    private View initConvertView(final ViewHolder holder)
    {
        View convertView=null;
        if(bIsGridView)
        {
            convertView=mInflater.inflate(R.layout.gridview,null);
            holder.img = (ImageView)convertView.findViewById(R.id.viewImage);
        }else {
        	if (bIsSimpleList) {
				convertView = mInflater.inflate(R.layout.simplelistview, null);
			} else {
				convertView = mInflater.inflate(R.layout.detaillistview, null);

				holder.fileSize = (TextView) convertView
						.findViewById(R.id.viewSize);
				holder.fileTime = (TextView) convertView
						.findViewById(R.id.viewTime);
			}
            holder.checkBox=(CheckBox) convertView.findViewById(R.id.CheckBox01);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
                {
                    CheckBox mCheckBox01=(CheckBox)buttonView;
                    // The tag is the row position set in disposeListView. The listener is told
                    // only about real changes: rebinding a recycled row calls setChecked with the
                    // item's own state, so valueChange is false.
                    int pos=(Integer)mCheckBox01.getTag();
                    boolean valueChange=mItems.get(pos).isSelectable()==isChecked?false:true;
                    mItems.get(pos).setSelectable(isChecked);
                    if(mOnUpdateCheckStateListener!=null&&valueChange)
                    {
                        mOnUpdateCheckStateListener.OnUpdateCheckState(isChecked);
                    }
                  
                }
            });
        }      
        holder.img = (ImageView)convertView.findViewById(R.id.viewImage);
        holder.title =(TextView) convertView.findViewById(R.id.viewTitle);
        convertView.setTag(holder);
        return convertView;
    }
    
    /**
     * A cache hit shows the cached icon, and directories show the item's icon directly. Anything
     * else is queued for the loader, shown with a placeholder meanwhile, and the loader thread is
     * started lazily on the first such miss.
     */
    private void disposeNoScroll(ViewHolder holder, cacheHolder cache,
			ListItem myItem, int position) {
		Drawable currentIcon = null;
		if (cache != null) {
			currentIcon = cache.drawable;
		}
		if (currentIcon != null)// use Cache bitmap when exist
		{
			holder.img.setImageDrawable(currentIcon);
		} else if (myItem.getIcon() != null
				&& myItem.getIcon().equals(FileBrowserIcon.dDirectory)) {
			holder.img.setImageDrawable(myItem.getIcon());
		} else {
			// queue the position for the background icon loader
			synchronized (mPriUpdateItem) {
				mPriUpdateItem.add(position);
				mSemaphore.release();
				if (myItem.getIcon() != null) {
					holder.img.setImageDrawable(myItem.getIcon());
				} else {
					holder.img.setImageDrawable(FileBrowserIcon.dUnknowFile);
				}
				if (mUpdateThread == null) {
					mUpdateThread = new Thread(new UpdateThread());
					mUpdateThread.setPriority(Thread.MIN_PRIORITY);
					mUpdateThread.start();
				}
			}
		}

	}

    /**
     * Never queues work while scrolling. Rows bound during a fling load their icon only when
     * getView runs for them again with scrolling off.
     */
    private void disposeScrolling(ViewHolder holder, cacheHolder cache,
			ListItem myItem, int position) {
		Drawable currentIcon = null;
		if (cache != null) {
			currentIcon = cache.drawable;
		}
		if (currentIcon != null) {
			holder.img.setImageDrawable(currentIcon);
		} else if (myItem.getIcon() != null) {            
			holder.img.setImageDrawable(myItem.getIcon());
		} else {
			holder.img.setImageDrawable(FileBrowserIcon.dUnknowFile);
		}
	}
    
    private void disposeListView(View convertView,ViewHolder holder,cacheHolder cache,ListItem myItem,int position){
    	//get title by cache or myItem

        if (cache != null && !TextUtils.isEmpty(cache.text)) {
        	String text = cache.text;
        	if (!TextUtils.isEmpty(cache.versionName)) {
        		text += "(" + cache.versionName + ")";
        	}
            holder.title.setText(text);
        } else {
        	if (bIsHideFileExtensions) {
        		holder.title.setText(FileStr.getFileNameNoExt(myItem.getText()));
        	} else {
        		holder.title.setText(myItem.getText());
        	}        	
        }

        if (!bIsSimpleList) {
        	// The size is followed by " |" as a separator before the time; directories show an
        	// empty size unless clean mode is on.
        	if(bIsCleanMode || !myItem.getIsDir()) {
        		holder.fileSize.setText(FileStr.getFileSizeStr(mContext, myItem.getSize()) + " |");
        	} else {
        		holder.fileSize.setText("");
        	}
        	holder.fileTime.setText(FileStr.timeToString(myItem.getTime()));
		}
        
        if(bIsMulSel){            
            // The tag must be set before setChecked, because setChecked can fire the listener,
            // which reads the position from the tag.
            holder.checkBox.setTag(position);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(myItem.isSelectable());                
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View result=null;
        // Returns null for positions outside the list instead of throwing.
        if(position<0||mItems==null||position>=mItems.size()){
            return result;
        }
        
        // Binds under the list lock, so the loader cannot read items while a row is half bound.
        synchronized(mItems){
	        ListItem myItem=mItems.get(position);
	    	if (convertView == null) {
				holder = new ViewHolder();
				convertView=initConvertView(holder);
			    mViewList.add(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	        cacheHolder cache=mCacheSafeBox.get(myItem.getCompleteText()); 
	        if(!bIsScrolling){
				disposeNoScroll(holder, cache, myItem, position);
			}else {
				disposeScrolling(holder, cache, myItem, position);
			}
	        if(!bIsGridView){
	        	disposeListView(convertView, holder, cache, myItem, position);
	        }
	        // Set last; the handler matches loaded positions against this value.
	        holder.pos=position;
        }
        return convertView;
    }
    
    /* class ViewHolder */
    public final class ViewHolder {
        public ImageView  img;
        public TextView   fileSize;
        public TextView   fileTime;
        public TextView   title;
        public CheckBox   checkBox;
        public Button     btn_check;
        public int		  pos; 
    }
    
    private static boolean isBitMapValid(Drawable drawable){
    	boolean result=false;
    	result=true;
    	return result;
    }

    class UpdateThread implements Runnable
    {
        /**
         * Each acquire consumes one permit, then the oldest queued position is taken. It locks the
         * list and then the queue, the same order that getView and disposeNoScroll use. Positions
         * that are no longer in range are discarded.
         */
        public void run(){
            try{          
                
                while(true){
                    ListItem myItem=null;
                    int pos=mUpdatePos;					
                    mSemaphore.acquire();
                    if(bIsUpdateThreadQuit){
                        break;
                    }                   
                    List<ListItem> items = mItems;
                    synchronized(items){
                    synchronized(mPriUpdateItem){
                        if (mPriUpdateItem.size() > 0) {
                            pos=mPriUpdateItem.get(0);
                            if(pos>=0&&pos<items.size())myItem=items.get(pos);   
                            mPriUpdateItem.remove(0);
                        }
                    }
                    }
                    // doUpdate runs outside both locks, so working out an icon does not block
                    // getView.
                    if(myItem!=null){
                        doUpdate(myItem,pos);
                    }
                }
            }catch(InterruptedException ex){
            }
        }
        /**
         * Paths that are already cached are skipped, for example when the same position was queued
         * twice. Otherwise the icon is computed, cached and posted by position. A failure is only
         * printed, and that position is not retried.
         */
        private void doUpdate(ListItem fInfo,int position){
        	cacheHolder item=(cacheHolder)mCacheSafeBox.get(fInfo.getCompleteText());        		
        	if (item == null) {
        		try{
        			Bundle localBundle = new Bundle();
        			cacheHolder cache = FBSafeBoxListAdapter.this.getIconDrawbel(fInfo);
        			FBSafeBoxListAdapter.mCacheSafeBox.put(fInfo.getCompleteText(), cache);
        			localBundle.putInt(FBSafeBoxListAdapter.HANDLER_SET_IMAGE_POS, position);
        			Message localMessage = FBSafeBoxListAdapter.this.handler.obtainMessage();
        			localMessage.setData(localBundle);
        			FBSafeBoxListAdapter.this.handler.sendMessage(localMessage);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }
    }
}
