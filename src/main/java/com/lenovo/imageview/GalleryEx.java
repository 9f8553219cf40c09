/*
 * Turns the gallery of images into a viewer that supports two-finger pinch zoom, panning of a
 * zoomed image, and page changes by swipe. A touch listener, installed only by the two-argument
 * constructor, runs before onTouchEvent and rescales the selected ImageViewEx. onScroll either
 * pans the enlarged image or lets the gallery scroll, and records a pending DPAD key in kEvent. On
 * ACTION_UP, onTouchEvent sends that key through onKeyDown to change the page, then clears it. The
 * screen bounds come from the static ImageUtil.screenWidth/screenHeight, and the swipe direction
 * comes from ImageViewActivity.mLocale.
 */
package com.lenovo.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.Util;

public class GalleryEx extends Gallery {
    private Context mContext = null;
    /**
     * Set by a two-finger move in the touch listener and cleared on ACTION_UP; while it is true,
     * onScroll records no page key.
     */
    private boolean bisZooming = false;
    /**
     * Gallery position at ACTION_DOWN, used on ACTION_UP to decide whether to show the first-file
     * or last-file toast.
     */
    private int mTouchDownPos = 0;
    private GestureDetector gestureScanner;
    private ImageViewEx imageView;
    /**
     * Reused buffer for the image matrix, so onScroll allocates no array per scroll event.
     */
    private float[] matrixValues = new float[9];

    public static final int KEY_INVALID = -1;
    /**
     * Pending page-change key chosen by onScroll and consumed on ACTION_UP; KEY_INVALID means none
     * is pending.
     */
    private int kEvent = KEY_INVALID;

    public GalleryEx(Context context) {
        super(context);
        mContext = context;
    }

    public GalleryEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // enable two finger pinch zoom
        setOnTouchListener(new View.OnTouchListener() {

            // Finger spacing at the first two-pointer move, and the image scale at touch down;
            // zoom is applied relative to these two values.
            private float baseValue;
            private float originalScale;

            public boolean onTouch(View v, MotionEvent event) {
                if (GalleryEx.this == null || GalleryEx.this.getSelectedView() == null) {
                    return true;
                }
                // Only an ImageViewEx can zoom; returning false for other views leaves the event
                // to the gallery.
                View view = GalleryEx.this.getSelectedView().findViewById(R.id.myImageView);
                if (view instanceof ImageViewEx) {
                    imageView = (ImageViewEx) view;
                } else {
                    return false;
                }

                // A new gesture clears the baseline so that the next pinch measures from its own
                // start.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baseValue = 0;
                    originalScale = imageView.getScale();
                    mTouchDownPos = GalleryEx.this.getSelectedItemPosition();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
                    bisZooming = true;
                    Log.v("FileBrowser", "GalleryEx onTouch zoom image");
                    // Distance between the two pointers, by Pythagoras.
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float value = (float) Math.sqrt(x * x + y * y);
                    if (baseValue == 0) {
                        baseValue = value;
                    } else {
                        // Example: fingers 100px apart at the start and 150px now give scale 1.5,
                        // so an image at 2.0 zooms to 3.0.
                        float scale = value / baseValue;
                        // event.getX(1) + x equals event.getX(0), so the zoom centre is the first
                        // pointer's position.
                        imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
                    }
                }
                // Returning false lets onTouchEvent also see the event, so ACTION_UP still resets
                // zooming and sends the page key.
                return false;
            }
        });
    }

    /**
     * Unlike the two-argument constructor, this one installs no pinch listener.
     */
    public GalleryEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setDetector(GestureDetector dectector) {
        gestureScanner = dectector;
    }

    /**
     * Chooses a page key from the horizontal swipe, then pans the image when it is larger than the
     * screen, and otherwise defers to Gallery's scrolling.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View selectView = getSelectedView();
        if (selectView == null) {
            return true;
        }

        View view = selectView.findViewById(R.id.myImageView);
        if (view == null || !(view instanceof ImageViewEx)) {
            super.onScroll(e1, e2, distanceX, distanceY);
            return false;
        }
        float xdistance = calXdistance(e1, e2);
        // Swipes of 2px or less horizontally never queue a page change.
        float min_distance = 2f;
        if (isScrollingLeft(e1, e2) && xdistance > min_distance && !bisZooming) {
            // For the right-to-left languages ar, iw and fa, the same swipe maps to the opposite
            // DPAD key.
            if (!ImageViewActivity.mLocale.getLanguage().equals("ar") &&
                !ImageViewActivity.mLocale.getLanguage().equals("iw") &&
                !ImageViewActivity.mLocale.getLanguage().equals("fa")) {
                kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        } else if (!isScrollingLeft(e1, e2) && xdistance > min_distance && !bisZooming) {
            if (!ImageViewActivity.mLocale.getLanguage().equals("ar") &&
                !ImageViewActivity.mLocale.getLanguage().equals("iw") &&
                !ImageViewActivity.mLocale.getLanguage().equals("fa")) {
                kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else {
                kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            }
        }
        imageView = (ImageViewEx) view;

        Matrix m = imageView.getImageMatrix();
        m.getValues(matrixValues);
        // Displayed size of the image: the bitmap size times the current zoom.
        float width = imageView.getScale() * imageView.getImageWidth();
        float height = imageView.getScale() * imageView.getImageHeight();

        // Both dimensions are truncated to int before the comparison, so a fraction over the
        // screen size still counts as fitting.
        if ((int) width <= ImageUtil.screenWidth && (int) height <= ImageUtil.screenHeight) {
            // image not zoom to over screen, using gallery to scroll image
            super.onScroll(e1, e2, distanceX, distanceY);
            return false;
        }

        // Image edges on screen, from the matrix translation plus the scaled size.
        float left = matrixValues[Matrix.MTRANS_X];
        float right = left + width;
        float top = matrixValues[Matrix.MTRANS_Y];
        float bottom = top + height;
        Rect r = new Rect();
        imageView.getGlobalVisibleRect(r);
        // GestureDetector gives distanceX as the old x minus the new x, so a positive value means
        // the finger moved left. Example: left=-200, width=1500, screen 1080 gives right=1300,
        // which is not inside the screen, so the image pans.
        if (distanceX > 0) {
            if (r.left <= 0 && !(right < ImageUtil.screenWidth)) {
                imageView.postTranslate(-distanceX, -distanceY);
                // Panning cancels the pending page key, so lifting the finger does not also turn
                // the page.
                kEvent = KEY_INVALID;
            } else if (r.top <= 0 && !(bottom < ImageUtil.screenHeight)) {
                imageView.postTranslate(-distanceX, -distanceY);
                kEvent = KEY_INVALID;
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else if (distanceX < 0) {
            if (r.right >= ImageUtil.screenWidth && !(left > 0)) {
                imageView.postTranslate(-distanceX, -distanceY);
                kEvent = KEY_INVALID;
            } else if (r.bottom >= ImageUtil.screenHeight && !(top > 0)) {
                imageView.postTranslate(-distanceX, -distanceY);
                kEvent = KEY_INVALID;
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return false;
    }

    /**
     * True when the current point lies to the right of the down point.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    private float calXdistance(MotionEvent e1, MotionEvent e2) {
        return Math.abs(e2.getX() - e1.getX());
    }

    /**
     * Not calling super disables fling scrolling; page changes come only from the key sent on
     * ACTION_UP.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        return false;
    }

    /**
     * Feeds the external detector first, then on ACTION_UP performs the page change chosen during
     * scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureScanner != null) {
            gestureScanner.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                bisZooming = false;
                Log.v("FileBrowser", "GalleryEx onTouchEvent ACTION_UP to move image");
                View selectView = getSelectedView();
                if (selectView == null) {
                    // Returning here skips super.onTouchEvent for this release.
                    return true;
                }

                View view = selectView.findViewById(R.id.myImageView);
                if (view == null || !(view instanceof ImageViewEx)) {
                    break;
                }

                if (kEvent != KEY_INVALID) {
                    onKeyDown(kEvent, null);
                    // The toasts use the position from the start of the touch, so a swipe past
                    // either end of the list reports the boundary.
                    if (mTouchDownPos == 0 && kEvent == KeyEvent.KEYCODE_DPAD_LEFT) {
                        Util.ToastFactory.getToast(mContext, R.string.File_BrowserFristFile);
                    } else if (mTouchDownPos == getAdapter().getCount() - 1 &&
                            kEvent == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        Util.ToastFactory.getToast(mContext, R.string.File_BrowserLastFile);
                    }
                    kEvent = KEY_INVALID;
                }

                imageView = (ImageViewEx) view;

                float width = imageView.getScale() * imageView.getImageWidth();
                float height = imageView.getScale() * imageView.getImageHeight();

                if ((int) width <= ImageUtil.screenWidth && (int) height <= ImageUtil.screenHeight) {
                    // do nothing
                }
                break;
        }

        // Gallery still handles every event that reaches this line, including its own up handling.
        return super.onTouchEvent(event);
    }
}
