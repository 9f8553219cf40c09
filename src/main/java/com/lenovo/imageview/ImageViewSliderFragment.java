/*
 * Runs a full-screen slideshow over the shared ImageUtil.imageFileList, moving one image per
 * interval and on horizontal swipes. showImage puts up whatever is ready at once: a cached decoded
 * drawable, else the item's own icon, else a default. It then queues the current and nearby
 * positions for decoding. A low-priority background thread takes those positions one at a time,
 * decodes missing pictures into the shared cache and hands them to the main-thread Handler. The
 * Handler swaps a picture in only if the user is still on that position.
 */
package com.lenovo.imageview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.LargePicCacheFactory;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ImageViewSliderFragment extends Fragment {
	private static final String HANDLER_SET_IMAGE_POS = "set_icon_pos";
	private static final String HANDLER_SET_IMAGE_KEY = "set_icon_key";
    /**
     * Positions waiting to be decoded, oldest first; guarded by synchronizing on the list itself,
     * with one mSemaphore permit released for every entry added.
     */
    private List<Integer> mPriUpdateItem = new ArrayList<Integer>();
    /**
     * Starts with zero permits, so the decode thread blocks until showImage queues work; onDestroy
     * releases one extra permit so a blocked thread wakes and sees the quit flag.
     */
    private Semaphore mSemaphore = new Semaphore(0, true);
    /**
     * Created by the first showImage call and not replaced afterwards, so a single decode thread
     * serves the fragment.
     */
    private Thread mUpdateThread = null;
    /**
     * Checked by the Handler so decode results arriving after detach or destroy are dropped.
     */
    private boolean bIsDetached = false;
    private boolean bIsUpdateThreadQuit = false;
	public Activity mActivity;
	private Uri mBaseUri = null;
    private LruCache<String, FileGlobal.largePicCacheHolder> mCachePic = null;
    private ImageSwitcher mImageSwitcher;
	/**
	 * Delay in milliseconds between automatic advances.
	 */
	private int mSliderViewIntervel = 5000;
	private Handler mHandler;
	private int mSelPos = 0;
	/**
	 * True moves forward, false backward; it also decides which neighbour showImage prefetches.
	 */
	private boolean bRightShow = true;
	
	/**
	 * Advances one image and reposts itself, so once started it repeats every interval until
	 * removed in onDestroy or restarted by a touch.
	 */
	Runnable slideViewRunnable = new Runnable(){
		 @Override
		 public void run(){
			 calculateImageIndex();
			 showImage();		
			 mHandler.postDelayed(slideViewRunnable,mSliderViewIntervel);
		 }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("FileBrowser","ImageViewSliderFragment onCreate ");
	}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mActivity = activity;     	
    	// The cache is created here and freed in onDetach, so mCachePic is meant for use between
    	// attach and detach.
    	LargePicCacheFactory.newInstance(mActivity);
    	mCachePic = LargePicCacheFactory.getCache();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view =  inflater.inflate(R.layout.imageviewslider_fragment, null);
		return view;
	}

	 @Override
	 public void onViewCreated(View view, Bundle savedInstanceState){
	        super.onViewCreated(view, savedInstanceState);
	        // Starts at the position passed by the launching activity, or the first image if none
	        // was given.
	        mSelPos = mActivity.getIntent().getIntExtra("image_sel_pos", 0);
			mImageSwitcher = (ImageSwitcher) view.findViewById(R.id.switcher);
			// Each view the switcher makes fills its frame on a black background and scales the
			// picture to fit without cropping.
			mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			    @Override
			    public View makeView() {
			        ImageView i = new ImageView(mActivity);
			        i.setBackgroundColor(0xFF000000);
			        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			        Log.v("wuyg","makeView enter");
			        return i;
			    }
			});
			mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
			        mActivity, R.anim.imageview_slider_in));
			
			mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
			        mActivity, R.anim.imageview_slider_out));  
			mImageSwitcher.setOnTouchListener(new View.OnTouchListener(){
				 private float downX;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	downX = event.getX();
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    break;
	                case MotionEvent.ACTION_UP:
	                    // a horizontal swipe of more than 60px moves to the next/previous image
	                    if (event.getX() + 60 < downX){
							bRightShow = true;
							calculateImageIndex();
							showImage();
	                    }
	                    else if (event.getX() - 60 > downX){
	                    	// Right swipes do nothing on the first image, so swiping back never
	                    	// wraps to the end; afterwards the direction returns to forward for
	                    	// the timer and prefetch.
	                    	if (mSelPos > 0){
								 bRightShow = false;
								 calculateImageIndex();
								 showImage();
								 bRightShow = true;
	                    	}
	                    }
	                    // Any tap or swipe restarts the timer, giving a full interval before the
	                    // next automatic advance.
	                    mHandler.removeCallbacks(slideViewRunnable);
	                    mHandler.postDelayed(slideViewRunnable,mSliderViewIntervel);
	                    break;
				}
	              // Consumes every event so the listener keeps receiving the gesture through
	              // ACTION_UP.
	              return true;
				}  
			});
		
			// Runs on the main thread and receives decode results from the background thread as a
			// position plus a cache key.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					Bundle bundle = msg.getData();
					if (bIsDetached == true){
						return;
					}
					int pos = (int)bundle.getInt(HANDLER_SET_IMAGE_POS);
					String sKey = bundle.getString(HANDLER_SET_IMAGE_KEY);
					if (pos > ImageUtil.imageFileList.size())
						return;
					if (mImageSwitcher == null)
						return;
					// Results for a position the user has left are ignored; the picture stays
					// cached for when that position comes back.
					if (pos != mSelPos)
						return;
					
					// The drawable is read back from the cache by key, so an entry no longer in
					// the cache is simply not shown.
					FileGlobal.largePicCacheHolder cacheHolder = mCachePic.get(sKey);
					if (TextUtils.isEmpty(sKey) || cacheHolder == null || cacheHolder.drawable == null)
						return;
					{
						Drawable currentIcon = cacheHolder.drawable;
						mImageSwitcher.setImageDrawable(currentIcon);	
					}
					
				}
			};
			// Shows the start image at once, which also starts the decode thread, then schedules
			// the first automatic advance.
			showImage();
			mHandler.postDelayed(slideViewRunnable,mSliderViewIntervel);
	 }
	/**
	 * Steps mSelPos in the current direction with wraparound: with 5 images, forward from 4 gives
	 * 0 and backward from 0 gives 4.
	 */
	private void calculateImageIndex() {
		if (bRightShow){
			mSelPos++;
			if (mSelPos >= ImageUtil.imageFileList.size()){
				mSelPos = 0;
			}
		 }
		else{
			mSelPos--;
			if (mSelPos < 0){
				mSelPos = ImageUtil.imageFileList.size() -1;
			}
		}
	}

	private void showImage(){
		// With no list or an out-of-range position nothing is shown or queued.
		if ((ImageUtil.imageFileList == null) || (mSelPos >= ImageUtil.imageFileList.size()))
			return;
		ListItem myItem = ImageUtil.imageFileList.get(mSelPos);
		FileGlobal.largePicCacheHolder ch = mCachePic.get(myItem.getCompleteText());
		Drawable currentIcon =  null;
		if (ch != null){
			currentIcon = ch.drawable;
		}
		Log.v("FileBrowser","GalleryAdapter getView myItem.getIcon() != null selpos = "+mSelPos);						    			  
		if(currentIcon != null){		    				
			mImageSwitcher.setImageDrawable(currentIcon);								 
		}	    			 
		else if(myItem.getIcon() != null){	    				 
			mImageSwitcher.setImageDrawable(myItem.getIcon());			 
		}		
		else{
			mImageSwitcher.setImageDrawable(FileBrowserIcon.dGridViewDefault); 
		}
	    // Queues the current position first so it is decoded before its neighbours; at position 3
	    // going forward in a list of 10 it adds 3, 2 and 4, one permit each.
	    synchronized(mPriUpdateItem){
	    	mPriUpdateItem.add(mSelPos);
	    	mSemaphore.release();	    		
	    	if ( mSelPos > 0){
				mPriUpdateItem.add(mSelPos-1);
				mSemaphore.release();
	    	}
			if (bRightShow && (mSelPos + 1) <= (ImageUtil.imageFileList.size()-1)){
				mPriUpdateItem.add(mSelPos+1);
				mSemaphore.release();
			}
			else if( (!bRightShow) && (mSelPos - 1) >= 0){
				mPriUpdateItem.add(mSelPos-1);
				mSemaphore.release();
			}	

	    	
	    	// Only the first call starts the thread; later calls just add to the queue.
	    	if(mUpdateThread == null){
	    		mUpdateThread = new Thread(new UpdateThread());
	    		mUpdateThread.setPriority(Thread.MIN_PRIORITY);
	    		mUpdateThread.start();
	    	}
	    }
	}
	
    @Override
    public void onDetach() {
    	Log.v("FileBrowser","ImageViewSliderFragment onDetach ");
        bIsDetached = true;
        LargePicCacheFactory.freeCache();
        super.onDetach();
    }
    
    /**
     * The quit flag is set before the permit is released, so the woken decode thread returns
     * instead of decoding; pending timer callbacks are removed to stop the slideshow.
     */
    @Override
    public void onDestroy() {
    	Log.v("FileBrowser","ImageViewSliderFragment onDestroy ");
        bIsDetached = true;
        bIsUpdateThreadQuit = true;
        mSemaphore.release();  
        mHandler.removeCallbacks(slideViewRunnable);
        super.onDestroy();
    }
    

    
    /**
     * Runs on the decode thread and skips positions already cached, so a position queued twice is
     * decoded once. The result is cached even when its drawable is null. A usable drawable is
     * announced to the Handler, while a failed decode at the current position makes the main
     * thread move one step on. If decoding throws, nothing is cached and a later visit tries
     * again.
     */
    private void doUpdate(ListItem fInfo,int position) {
	    if (mCachePic.get(fInfo.getCompleteText()) == null) {
			try {
				Bundle bundle = new Bundle();
				Log.v("FileBrowser","getIconDrawbel begin position = "+position);
				FileGlobal.largePicCacheHolder cache = GalleryAdapter.getIconDrawbel(fInfo,mActivity);
				Log.v("FileBrowser","getIconDrawbel end position = "+position);
		    	mCachePic.put(fInfo.getCompleteText(), cache);
		    	if(cache.drawable != null){
					bundle.putInt(HANDLER_SET_IMAGE_POS, position);
					bundle.putString(HANDLER_SET_IMAGE_KEY, fInfo.getCompleteText());
					Message msg = mHandler.obtainMessage();
					msg.setData(bundle);
					mHandler.sendMessage(msg);
		    	}else{
		    		final int failedPos = position;
		    		mHandler.post(new Runnable(){
		    			@Override
		    			public void run(){
		    				if (failedPos == mSelPos){
		    					calculateImageIndex();
		    					showImage();
		    				}
		    			}
		    		});
					
		    	}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    }
	}

    /**
     * Decode loop: each permit matches one queued position, taken from the head of the list under
     * its lock, and positions outside the list are dropped. Decoding runs outside the lock so the
     * main thread can keep queuing. An interrupt ends the loop quietly.
     */
    class UpdateThread implements Runnable{

		@Override
		public void run() {
	    	ListItem fInfo = null;
	    	int position = 0;
	    	try{
	    	while(true){
	    		mSemaphore.acquire();
	    		if(bIsUpdateThreadQuit){
	    			return;
	    		}
	    		fInfo = null;
	    		synchronized(mPriUpdateItem){
	    			if (mPriUpdateItem.size() > 0){
	    				position = mPriUpdateItem.get(0);
	    				Log.v("FileBrowser","FBListAdapter decodethread prepare decode pos = "+position);
	    				if (position >= 0 && position <ImageUtil.imageFileList.size() )
	    					fInfo = ImageUtil.imageFileList.get(position);
	    				mPriUpdateItem.remove(0);
	    			}
	    		}	
		    	if(fInfo != null){
		    		doUpdate(fInfo,position);
		    	}
				
			}
	    	}catch (InterruptedException e) {
			}
		}


    }


}
