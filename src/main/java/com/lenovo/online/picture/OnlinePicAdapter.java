/*
 * Backs a grid of online pictures, binding each AmsPic to a recycled image view and loading
 * missing images off the constructing thread. getView shows a drawable from the static LRU cache
 * keyed by picture ID string, or else shows a default drawable, queues the position in
 * mPriUpdateItem and releases mSemaphore to wake one low-priority UpdateThread started on first
 * need. That thread takes one queued position per permit and either posts to handler to redraw
 * from cache, or starts an ImageAction and blocks on mOnlineImagSemaphore until mOnlineHandler
 * gets a success or failure message. freeRes lets the thread exit.
 */
package com.lenovo.online.picture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.common.util.Util;
import com.lenovo.online.app.ImageAction;
import com.lenovo.online.app.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Two locks guard shared state: mItemsLock for the item list and view list, and mPriUpdateItem for
 * the load queue; code that needs both takes mItemsLock first.
 */
public class OnlinePicAdapter extends BaseAdapter {
    private static final String HANDLER_SET_ICON_IMAGE = "set_icon_image";
    private static final String HANDLER_SET_IMAGE_NAME = "set_icon_name";

    private Context mContext = null;
    private List<AmsPic> mItems = new ArrayList<AmsPic>();
    private final Object mItemsLock = new Object();
    /**
     * FIFO of positions waiting for an image; getView appends and UpdateThread removes index 0, so
     * a position bound again before loading can sit here more than once.
     */
    private List<Integer> mPriUpdateItem = new ArrayList<Integer>();
    /**
     * Counts queued positions: one permit per append in getView, plus one from freeRes to wake the
     * thread for exit.
     */
    private Semaphore mSemaphore = new Semaphore(0, true);
    /**
     * Starts at zero so getIconDrawbel blocks until mOnlineHandler releases it on an image success
     * or failure message, or freeRes releases it.
     */
    private Semaphore mOnlineImagSemaphore = new Semaphore(0, true);
    /**
     * Every view inflated by getView; nothing here removes entries, and both handlers scan it for
     * views named with a loaded picture ID.
     */
    private List<View> mViewList = new ArrayList<View>();
    private Thread mUpdateThread = null;
    private LayoutInflater mInflater;
    private Resources mResources;
    /**
     * Static, so shared by every adapter instance; the first constructor to find it null creates
     * it.
     */
    public static LruCache<String, cacheHolder> mCachePic; 
    private int mBitmapCacheSize = 50;
    private int mMaxWidth = 320;
    private Drawable mDefaultDrawable = null;
    private final int photeDip = 48;
    private final int mPhotoSize;
    private boolean bIsScrolling = false;
    private boolean bIsUpdateThreadQuit = false;
    private boolean bIsPreview = false;
    private int mSelPos = 0;
    private int mUpdatePos;
    private Handler mOnlineHandler;

    public OnlinePicAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = mContext.getResources();
        mUpdatePos = 0;

        float pixScale = mResources.getDisplayMetrics().density;
        mDefaultDrawable = FBListAdapter.dImage;
        // The cast binds to (0.5F + pixScale) alone, so density 1.5 gives (int) 2.0 = 2 and a size
        // of 2 * 48 = 96.
        mPhotoSize = (int) (0.5F + pixScale) * photeDip;
        int heapMax = Util.getAppHeapMax(mContext);
        // Cache budget in bytes: a third of the value from Util.getAppHeapMax, scaled by 1024 *
        // 1024, with integer division first; for example 96 gives 32 * 1048576 = 33554432.
        mBitmapCacheSize = (heapMax / 3) * 1024 * 1024;
        // Only the first adapter sizes the cache; later instances reuse it with that budget,
        // unless freeBitMapCache has cleared the field.
        if (mCachePic == null)
            mCachePic = new LruCache<String, cacheHolder>(mBitmapCacheSize) {
                // Weighs an entry by its bitmap's byte count, matching the byte budget; a null
                // drawable, or one that is not a BitmapDrawable (the cast throws and is
                // swallowed), weighs 0.
                protected int sizeOf(String key,
                        cacheHolder value) {
                    int size = 0;
                    try {
                        if (value.drawable != null)
                            size += ((BitmapDrawable) value.drawable)
                                    .getBitmap().getByteCount();
                    } catch (Exception e) {

                    }
                    Log.v("FileBrowser", "OnlinePicAdapter mCachePic size = "+ size);
                    return size;
                }
                
                // Runs whenever the cache drops an entry, by eviction, remove, replacement or
                // evictAll, and releases that entry's bitmap if it has one.
                protected void entryRemoved(
                        boolean evicted,
                        String key,
                        cacheHolder oldValue,
                        cacheHolder newValue) {
                    try {
                        if (oldValue.drawable != null) {
                            Log.v("FileBrowser", "OnlinePicAdapter releaseBitmap key = "+ key );
                            Util.releaseBitmap((BitmapDrawable) oldValue.drawable);
                        }
                    } catch (Exception e) {
                    }
                }
            };

        // A Handler made with no Looper argument binds to the constructing thread's Looper, so
        // image results from ImageAction are applied to views on that thread.
        mOnlineHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // After freeRes, messages are ignored and the semaphore is not released here;
                // freeRes has already released it once.
                if (bIsUpdateThreadQuit)
                    return;

                switch (msg.what) {
                // Cases 3 to 6 only log the result code carried in arg1.
                case 3: // MSG_REQUST_APPINFO_SUCCESS
                    int result = msg.arg1;
                    Log.v("FileBrowser", "mOnlineHandler(), " +
                            "handleMessage MSG_REQUST_APPINFO_SUCCESS, code = :" + result);
                    break;

                case 4: // MSG_REQUST_APPINFO_FAIL
                    result = msg.arg1;
                    Log.v("FileBrowser", "mOnlineHandler(), " +
                            "handleMessage MSG_REQUST_APPINFO_FAIL, code = :" + result);
                    break;

                case 5: // MSG_DOWN_LOAD_URL_SUCCESS
                    result = msg.arg1;
                    Log.v("FileBrowser", "mOnlineHandler(), " +
                            "handleMessage MSG_DOWN_LOAD_URL_SUCCESS, " 
                            + "code = :" + result);
                    break;

                case 6: // MSG_DOWN_LOAD_URL_FAIL
                    result = msg.arg1;
                    Log.v("FileBrowser", "mOnlineHandler(), " +
                            "handleMessage MSG_DOWN_LOAD_URL_FAIL, code = :" + result);
                    break;

                case 7: // MSG_REQUST_IMAGE_SUCCESS
                    result = msg.arg1;
                    ImageInfo ti = (ImageInfo)msg.obj;  
                    cacheHolder ch = new cacheHolder();
                    ch.drawable = ti.getImageDrawable();
                    ch.imageUri = ti.getImageUrl();
                    synchronized (mCachePic) {
                        // Stores only when absent, so an existing entry is kept and entryRemoved
                        // does not release its bitmap; the new drawable is still set on matching
                        // views below.
                        if (mCachePic.get(ti.getAppPackageName()) == null){
                            mCachePic.put(ti.getAppPackageName(), ch); 
                        }
                    }
                    Log.v("FileBrowser", "OnlinePicAdapter, " +
                            "handleMessage MSG_REQUST_IMAGE_SUCCESS, ti.getAppPackageName() = :" + ti.getAppPackageName());
                    // Views are matched by the name getView gave them, the picture ID string,
                    // against the package name from the ImageInfo.
                    for (int i = 0; i < mViewList.size(); i++) {
                        View file = mViewList.get(i);
                        ViewHolder viewHolder = (ViewHolder) file.getTag();
                        if (viewHolder.name.equals(ti.getAppPackageName())) {
                            viewHolder.img.setImageDrawable(ch.drawable);
                        }
                    }
                    // Wakes UpdateThread blocked in getIconDrawbel; case 8 does the same on
                    // failure, so either outcome unblocks it.
                    mOnlineImagSemaphore.release();
                    break;

                case 8: // MSG_REQUST_IMAGE_FAIL
                    result = msg.arg1;
                    mOnlineImagSemaphore.release();
                    Log.v("FileBrowser", "mOnlineHandler(), " +
                            "handleMessage MSG_REQUST_IMAGE_FAIL, code = :" + result);
                    break;

                default:
                    break;
                }
            }
        };

    }
    
    /**
     * Field initializers run inside the constructor, so this Handler binds to the same Looper as
     * mOnlineHandler; it redraws views for a picture ID that UpdateThread found already cached.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg)  {
            Bundle bundle = msg.getData();
            String name = bundle.getString(HANDLER_SET_IMAGE_NAME);
            LruCache<String, cacheHolder> cache = mCachePic;
            // Reads the field once into a local and tolerates null, so a message arriving after
            // freeBitMapCache does nothing.
            cacheHolder ch = cache == null ? null : cache.get(name);
            if (ch == null)
                return;
            // Holds mItemsLock while walking mViewList, the lock getView holds while adding to it.
            synchronized (mItemsLock) {
                Log.v("FileBrowser", "OnlinePicAdapter HANDLER_SET_IMAGE_NAME name = "+ name );
                int i = 0;
                while(i < mViewList.size()) {
                    ViewHolder viewHolder = (ViewHolder) mViewList.get(i).getTag();
                    if (viewHolder.name.equals(name))
                        viewHolder.img.setImageDrawable(ch.drawable);
                    i++;
                } 
            }
        }
    };

    /**
     * Called from UpdateThread: starts an ImageAction for the item's first picture URL with the
     * picture ID string and mOnlineHandler, then blocks until that handler releases
     * mOnlineImagSemaphore; the image reaches the cache and views through the handler.
     */
    public cacheHolder getIconDrawbel(AmsPic fileItem) {

        Log.v("FileBrowser", "OnlinePicAdapter getIconDrawbel getPicID = "+ fileItem.getPicID());

        cacheHolder ch = new cacheHolder();
       
        // An item with no picture URLs throws IndexOutOfBoundsException here, which doUpdate
        // catches and prints.
        ImageAction ic = ImageAction.getInstance(mContext, mOnlineHandler, fileItem.getPicUrls().get(0).url, Integer.toString(fileItem.getPicID()), null);
        ic.doAction();
        try {
            // An exception from acquire, such as interruption, is swallowed and the method returns
            // without waiting further.
            mOnlineImagSemaphore.acquire();
        }catch (Exception e) { }
        return ch;
    }

    /**
     * A null list becomes empty so getCount and getView never see null; the swap happens under
     * mItemsLock, and positions UpdateThread dequeues are bounds-checked against whichever list is
     * current.
     */
    public void setListItems(List<AmsPic> list) {
        synchronized (mItemsLock) {
            mItems = list;
            if (mItems == null)
                mItems = new ArrayList<AmsPic>();
        }
    }

    @Override
    public int getCount() {
        synchronized (mItemsLock) {
            return mItems.size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (mItemsLock) {
            // Throws IndexOutOfBoundsException for a position outside the current list.
            return mItems.get(position);
        }
    }

    public boolean areAllItemsSelectable() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * While true, getView shows a cached or default image without queuing a load for that
     * position.
     */
    public void setIsScrolling(boolean scrolling) {
        bIsScrolling = scrolling;
    }

    /**
     * Position whose frame gets the selection background in preview mode.
     */
    public void setSelPos(int pos) {
        mSelPos = pos;
    }

    /**
     * Chooses the preview layout and turns on selection highlighting in getView; views already
     * inflated keep their layout.
     */
    public void setIsPreview(boolean preview) {
        bIsPreview = preview;
    }

    class UpdateThread implements Runnable {
        public void run() {
            try {
                while (true) {
                    int pos;
                    // mUpdatePos is only a starting value: pos is replaced by the dequeued
                    // position, and with an empty queue fInfo stays null and the loop waits again.
                    pos = mUpdatePos;
                    // Blocks until getView queues a position or freeRes releases a permit.
                    mSemaphore.acquire();
                    if (bIsUpdateThreadQuit)
                        break;
                    AmsPic fInfo = null;
                    // Takes mItemsLock before mPriUpdateItem, the same order getView uses, so the
                    // two threads cannot deadlock.
                    synchronized (mItemsLock) {
                    synchronized (mPriUpdateItem) {
                        if (mPriUpdateItem.size() > 0) {
                            pos = mPriUpdateItem.get(0);
                            // A position may be stale if the list was replaced after queuing; an
                            // out-of-range one yields no item but is still removed.
                            if (pos >= 0 && pos < mItems.size())
                                fInfo = mItems.get(pos);
                            mPriUpdateItem.remove(0);
                        }
                    }// end of pri item process
                    }
                    // The load runs outside both locks, so getView is not held up while
                    // getIconDrawbel waits for the image result.
                    if (fInfo != null)
                        doUpdate(fInfo, pos);
                } 
            } catch (InterruptedException e) {
            }
        }

        /**
         * If an earlier request already cached this picture, only a redraw is posted to handler;
         * otherwise the image is fetched, blocking this thread until mOnlineHandler answers.
         */
        private void doUpdate(AmsPic fInfo, int position) {
            cacheHolder ch = mCachePic.get(Integer.toString(fInfo.getPicID()));
            if (ch != null) {
                Bundle bundle = new Bundle();
                bundle.putString(HANDLER_SET_IMAGE_NAME, Integer.toString(fInfo.getPicID()));
                Message message = handler.obtainMessage();
                message.setData(bundle);
                handler.sendMessage(message);
                Log.v("FileBrowser", "OnlinePicAdapter doUpdate Integer.toString(fInfo.getPicID() = "+ Integer.toString(fInfo.getPicID()));
            }
            else {
                Log.v("FileBrowser", "OnlinePicAdapter doUpdate getIconDrawbel = "+ Integer.toString(fInfo.getPicID()));
                try {
                    getIconDrawbel(fInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the quit flag and releases both semaphores: a thread blocked in getIconDrawbel returns,
     * then takes the mSemaphore permit, sees the flag and leaves its loop.
     */
    public void freeRes() {
        bIsUpdateThreadQuit = true;
        mOnlineImagSemaphore.release();
        mSemaphore.release();
    }
    
    /**
     * Clears the shared field before evicting, so handler sees null rather than a cache being
     * emptied; evictAll calls entryRemoved for each entry, and the next adapter constructor builds
     * a new cache.
     */
    public void freeBitMapCache(){
        if (mCachePic != null) {
            LruCache<String, cacheHolder> cachePicTmp = mCachePic;
            mCachePic = null;
            cachePicTmp.evictAll();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        synchronized (mItemsLock) {

        // Returns null for a position outside the current list.
        if (position < 0 || mItems == null || position >= mItems.size())
            return null;
        AmsPic myItem = mItems.get(position);
        // A new view is inflated from the preview or grid layout and appended to mViewList so the
        // handlers can find it; a recycled view reuses its holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (bIsPreview) {
                convertView = mInflater.inflate(
                        R.layout.online_gridview, null);             
            }
            else {
                convertView = mInflater.inflate(
                        R.layout.gridview, null);
            }
            viewHolder.img = (ImageView) convertView.findViewById(R.id.viewImage);
            convertView.setTag(viewHolder);
            mViewList.add(convertView);                
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        cacheHolder ch = mCachePic.get(Integer.toString(myItem.getPicID()));
            
        // When not scrolling, a miss queues this position and shows the default drawable until a
        // handler replaces it.
        if (!bIsScrolling) {                   
            Drawable currentIcon = null;
            if (ch != null)
                currentIcon = ch.drawable;
            if (currentIcon != null) {
                viewHolder.img.setImageDrawable(currentIcon);                    
            } else {
                synchronized (mPriUpdateItem) {
                    if (bIsPreview)
                        Log.v("FileBrowser", "FBListAdapter Integer.toString(myItem.getPicID()) = " + Integer.toString(myItem.getPicID()));
                    
                    // Each miss adds one entry and one permit, so binding uncached position 5
                    // twice makes UpdateThread process 5 twice; if the first load cached it, the
                    // second pass only redraws.
                    mPriUpdateItem.add(position);
                    mSemaphore.release();                        
                    viewHolder.img.setImageDrawable(mDefaultDrawable);
                    
                    // The worker starts once, on the first miss, at minimum priority; the permit
                    // released above is already waiting for it.
                    if (mUpdateThread == null) {
                        mUpdateThread = new Thread(new UpdateThread());
                        mUpdateThread.setPriority(Thread.MIN_PRIORITY);
                        mUpdateThread.start();
                    }
                    
                }
            }
        } else {                
            Drawable currentIcon = null;
            if (ch != null)
                currentIcon = ch.drawable;
            if (currentIcon != null)
                viewHolder.img.setImageDrawable(currentIcon);
            else
                viewHolder.img.setImageDrawable(mDefaultDrawable);                
        }
        
        // Both branches set the background because a recycled frame keeps the one from its
        // previous position.
        if (bIsPreview) {
            if (position == mSelPos)
                ((FrameLayout) viewHolder.img.getParent())
                        .setBackgroundDrawable(FBListAdapter.dListSel);
            else
                ((FrameLayout) viewHolder.img.getParent())
                        .setBackgroundDrawable(null);
        }
        // Set last, naming the view by its picture ID string; the handlers match this name to
        // decide which views get a loaded drawable.
        viewHolder.name = Integer.toString(myItem.getPicID());
        return convertView;
    }
    }
    
    public interface OnUpdateCheckStateListener {

        public void OnUpdateCheckState(boolean isChecked);
    }

    public interface OnCleanModeDelListener {

        public void OnCleanModeDel(int position);
    }

    /**
     * Stored as each grid view's tag; name holds the picture ID string last bound to the view.
     */
    public final class ViewHolder {
        public ImageView img;
        public String name;

    }
    
    public static class downloadCacheHolder {
        public long referenceID;
        public String pkgName;

        public downloadCacheHolder(long id, String name) {
            referenceID = id;
            pkgName = name;
        }
    }

    /**
     * Cache value pairing a drawable with its image URL; as an inner class, each instance is
     * created through an adapter instance.
     */
    public final class cacheHolder {
        public Drawable drawable;
        public String imageUri;
    }
    
}
