/*
 * Draws a pie chart: a light gray disc, then one colored slice per category, each sized by its
 * value's share of mFullValue and laid clockwise from the top. Callers add categories and set the
 * full value and each category's value. startAnimation then grows every slice from zero, using a
 * Timer whose thread steps the slices and requests redraws. The mutators, the timer step and the
 * drawing loop all hold the instance lock, so values cannot change while a frame is drawn.
 */
package com.lenovo.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryVolume extends View {
    private ArrayList<Category> categories;
    private final Paint mPaint;
    private final RectF mRectF;
    /**
     * Total that every slice is measured against; 0 means only the gray disc is drawn.
     */
    private long mFullValue;
    private boolean mIsltr = false;
    /**
     * Timer period in milliseconds. The next constant is the number of steps a slice needs to
     * reach its value, since each step adds about a tenth.
     */
    private static final int ANI_PERIOD = 100;
    private static final int ANI_TOTAL_FRAMES = 10;
    private static final int MARGIN = 0;
    private Timer timer;
    /**
     * While true, slices are drawn from tmpValue instead of value.
     */
    private boolean bIsStartAnimation = false;
    
    public CategoryVolume(Context context) {
        this(context, null);
        mIsltr = Util.getLanguage("ar");
    }

    public CategoryVolume(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mIsltr = Util.getLanguage("ar");
    }

    public CategoryVolume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mRectF = new RectF();
        categories = new ArrayList<Category>();
        mIsltr = Util.getLanguage("ar");
    }

    public void setFullValue(long fullValue) {
        mFullValue = fullValue;
    }

    public synchronized void addCategory(int resImage, int color) {
        Category ca = new Category();
        ca.resImg = resImage;
        ca.color = color;
        categories.add(ca);
    }

    public synchronized boolean setCategoryValue(int pos, long value) {
        // An index outside the added categories returns false and changes nothing; otherwise the
        // value is stored and a redraw is scheduled.
        if ((pos < 0) || (pos >= categories.size())) {
            return false;
        }
        categories.get(pos).value = value;
        invalidate();
        return true;
    }

    private void drawCircle(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the shorter side, so the disc fits inside the view.
        int r = Math.min(centerX, centerY);
        // Android measures arcs clockwise from three o'clock, so 270 starts the first slice at
        // twelve o'clock.
        float startDegree = 270;
        
        mPaint.setColor(Color.rgb(228,228,228));        
        mPaint.setAntiAlias(true);
        canvas.drawCircle(centerX,centerY,r,mPaint);
        
        mRectF.set(centerX - r, centerY - r, centerX + r, centerY + r);     
        
        // Returning here avoids dividing by a zero total below.
        if (mFullValue == 0)
            return;

        synchronized (this) {
            for (Category c : categories) {
                long actValue;
                float degreeLen;
                if (!bIsStartAnimation)
                    actValue = c.value;
                else
                    actValue = c.tmpValue;
                // For example, a value of 250 with a full value of 1000 gives 90 degrees.
                degreeLen = ((float) actValue) / mFullValue * 360;

                // Slices under 2 degrees are widened to 2 so small or zero categories stay
                // visible; 3 out of 1000 (1.08 degrees) is drawn as 2.
                if (degreeLen < 2) {
                    degreeLen = 2;
                }

                mPaint.setColor(c.color);

                canvas.drawArc(mRectF, startDegree, degreeLen, true, mPaint);
                // The start keeps its fraction: a 90.6-degree slice moves the next
                // start by 90.6.
                startDegree += degreeLen;

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);     
    }

    private Drawable getDrawable(int rid) {
        return getContext().getResources().getDrawable(rid);
    }

    /**
     * Per-slice data: value is the target, tmpValue the animated value, and aniStep the amount
     * added on each timer tick.
     */
    private class Category {
        public long value;

        public int color;

        public int resImg;

        public long tmpValue;

        public long aniStep;
    }

    /**
     * Runs on the Timer's thread, which is why it calls postInvalidate rather than invalidate.
     */
    private synchronized void stepAnimation() {
        int finishStep = 0;
        if (timer != null) {
                for (Category c : categories) {

                // Each tick adds aniStep and clamps at the target. finishStep counts the slices at
                // their target in this pass; once it reaches the category count, the timer is
                // stopped and drawing goes back to value. A value of 25 has step 2 and is reached
                // on the 13th tick (26 clamped to 25).
                c.tmpValue += c.aniStep;
                if (c.tmpValue >= c.value) {
                    c.tmpValue = c.value;
                    finishStep++;
                    if (finishStep >= categories.size()) {
                        timer.cancel();
                        timer = null;
                        bIsStartAnimation = false;
                        Log.v("FileBrowser", "Animation stopped");
                        break;
                    }
                }

            }
            postInvalidate();
        }

    }

    // startToAnimation
    public synchronized void startAnimation() {
        // A running animation is cancelled first, so two timers never step the same slices.
        if (timer != null) {
            timer.cancel();
        }

        Log.v("FileBrowser", "startAnimation");

        for (Category c : categories) {
            c.tmpValue = 0;
            // The step is a tenth of the value but at least 1, so a value under 10 still moves. A
            // value of 95 gives step 9 and finishes on tick 11.
            c.aniStep = Math.max(1, c.value / ANI_TOTAL_FRAMES);
        }

        timer = new Timer();
        bIsStartAnimation = true;
        // The first step runs at once, then one every ANI_PERIOD ms at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CategoryVolume.this.stepAnimation();

            }
        }, 0, ANI_PERIOD);
    }
}
