/*
 * Runs a full-screen slideshow over the shared PictureUtil.imageFileList, starting at the position
 * that the hosting activity's intent carries as "image_sel_pos". onViewCreated builds the
 * ImageSwitcher, shows the starting image and schedules slideViewRunnable, which advances mSelPos
 * every mSliderViewIntervel milliseconds and then reposts itself. Horizontal swipes step through
 * the same calculateImageIndex and showImage path and restart the timer. Each image is loaded by
 * Glide into the switcher's hidden next view, and showNext then swaps it in with the slide
 * animations. onDestroy removes the pending runnable so the loop stops.
 */
package com.lenovo.Picture;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;

import java.io.File;

public class PictureSliderFragment extends Fragment {
	public Activity mActivity;
	private boolean bIsDetached = false;
	private Uri mBaseUri = null;
	private ImageSwitcher mImageSwitcher;
	private Handler mHandler;
	private int mSliderViewIntervel = 5000;
	private int mSelPos = 0;
	/**
	 * Direction read by calculateImageIndex: true steps forward and false steps back; the swipe
	 * handler sets it false for a single step and then restores it.
	 */
	private boolean bRightShow = true;

	/**
	 * Self-rescheduling loop: each run advances, shows, then posts itself again. The touch handler
	 * removes it before reposting so that swipes do not stack extra copies.
	 */
	Runnable slideViewRunnable = new Runnable() {
		@Override
		public void run() {
			calculateImageIndex();
			showImage();
			mHandler.postDelayed(slideViewRunnable, mSliderViewIntervel);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("FileBrowser", "ImageViewSliderFragment onCreate ");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.imageviewslider_fragment, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mActivity was set in onAttach, which runs before the view is created.
		mSelPos = mActivity.getIntent().getIntExtra("image_sel_pos", 0);
		mImageSwitcher = (ImageSwitcher) view.findViewById(R.id.switcher);

		mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView i = new ImageView(mActivity);
				i.setBackgroundColor(0xFF000000);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				LogUtils.d("PictureSlider","makeView enter");
				return i;
			}
		});

		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.imageview_slider_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.imageview_slider_out));
		
		// Horizontal swipes move between images and restart the slideshow timer
		mImageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			private float downX;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// A leftward swipe of more than 60 pixels moves forward, e.g. down at 300 and
					// up at 200 gives 200 + 60 < 300. A rightward swipe moves back only when
					// mSelPos > 0, so swiping back does not wrap from the first image to the last.
					if (event.getX() + 60 < downX) {
						bRightShow = true;
						calculateImageIndex();
						showImage();
					} else if (event.getX() - 60 > downX) {
						if (mSelPos > 0) {
							bRightShow = false;
							calculateImageIndex();
							showImage();
							bRightShow = true;
						}
					}
					
					// Any touch release, including a tap that moved 60 pixels or less, gives the
					// next automatic advance a full interval.
					mHandler.removeCallbacks(slideViewRunnable);
					mHandler.postDelayed(slideViewRunnable, mSliderViewIntervel);
					break;
				}
				// Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
				return true;
			}
		});

		// The handler is only used for postDelayed timing; handleMessage does nothing.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message paramMessage) {
			}
		};
		
		// The first image is shown without advancing, so it is the one at the position from the
		// intent.
		showImage();
		mHandler.postDelayed(slideViewRunnable, mSliderViewIntervel);
	}

	/**
	 * Wraps at both ends: with 5 images, forward from 4 gives 0 and backward from 0 gives 4.
	 */
	private void calculateImageIndex() {
		if (bRightShow) {
			 mSelPos ++;
			 if (mSelPos >= PictureUtil.imageFileList.size()) {
				 mSelPos = 0;
			 }
		} else {
			 mSelPos --;
			 if (mSelPos < 0) {
				 mSelPos = PictureUtil.imageFileList.size() - 1;
			 }
		}
	}

	private void showImage() {
	    	// Skips the load when the list is null or the index is outside it.
	    	if (PictureUtil.imageFileList != null && mSelPos < PictureUtil.imageFileList .size()) {
	    		ListItem myItem = PictureUtil.imageFileList.get(mSelPos);
	    		
	    		LogUtils.d("FileBrowser", "GalleryAdapter getView myItem.getIcon() != null selpos = " +mSelPos);
	    		String url = getUrl(myItem.getCompleteText());
	            // DiskCacheStrategy.SOURCE caches the source data rather than the resized result.
	            Glide.with(mActivity).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView)mImageSwitcher.getNextView());
	            mImageSwitcher.showNext();
		}
	}
	
	private String getUrl(String path) {
        String Url="";
        if(path!=null){
            File f=new File(path);
            Uri uri=Uri.fromFile(f);            
            Url=uri.toString();            
        }
        return Url;
    }

	@Override
	public void onDetach() {
		LogUtils.d("FileBrowser", "ImageViewSliderFragment onDetach ");
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		LogUtils.d("FileBrowser", "ImageViewSliderFragment onDestroy ");
		bIsDetached = true;
		// Stops the self-reposting runnable so it cannot fire after the fragment is destroyed.
		mHandler.removeCallbacks(slideViewRunnable);
		super.onDestroy();
	}

}
