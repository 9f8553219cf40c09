// Small replacement of MPAndroidChart's PieChart: a View that draws the slices of its PieData.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * This chart is a plain View, while MPAndroidChart's PieChart descends from ViewGroup through its
 * Chart base class.
 */
public class PieChart extends View {
    private PieData mData;
    private CharSequence mCenterText = "";
    private String mDescription = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mHoleTransparent = false;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mTouchStartAngle;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** A transparent hole shows what lies behind the chart; otherwise the hole is white. */
    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
    }

    /** Percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Percent of the pie radius; a half-transparent white ring from the hole out to it. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Degrees clockwise from three o'clock where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /** Lets a finger drag turn the pie. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Grows the slices from nothing: their sweeps over the x time, their start angles over the y time. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int duration) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) mPhaseX = (Float) animation.getAnimatedValue();
                else mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    private float angleOf(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
    }

    /**
     * A drag here only turns the pie, with no fling afterwards, and a tap highlights no slice;
     * MPAndroidChart's PieChart does both by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mRotationEnabled) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchStartAngle = angleOf(e) - mRotationAngle;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            setRotationAngle(angleOf(e) - mTouchStartAngle);
        }
        return true;
    }

    /**
     * No legend is drawn here, whereas MPAndroidChart's PieChart draws one by default from the
     * data set's colors.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        PieDataSet set = mData == null ? null : mData.getDataSet();
        float radius = Math.min(cx, cy) - (set == null ? 0 : set.getSelectionShift());
        if (radius <= 0) return;
        float hole = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        if (set != null) {
            float total = 0f;
            for (int i = 0; i < set.getEntries().size(); i++) total += set.getEntries().get(i).getVal();
            // Without a hole the slices are filled wedges; with one they are strokes as wide as the ring.
            float mid = hole > 0 ? (radius + hole) / 2f : radius;
            mRect.set(cx - mid, cy - mid, cx + mid, cy + mid);
            mPaint.setStyle(hole > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            mPaint.setStrokeWidth(radius - hole);
            float done = 0f;
            for (int i = 0; total > 0 && i < set.getEntries().size(); i++) {
                float value = set.getEntries().get(i).getVal();
                float full = value / total * 360f;
                float start = mRotationAngle + done * mPhaseY, sweep = full * mPhaseX;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mRect, start + set.getSliceSpace() / 2f,
                        Math.max(0f, sweep - set.getSliceSpace()), hole <= 0, mPaint);
                if (set.isDrawValuesEnabled()) {
                    double a = Math.toRadians(start + sweep / 2f);
                    float at = hole > 0 ? mid : radius * 0.6f;
                    mTextPaint.setColor(Color.WHITE);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(value), cx + at * (float) Math.cos(a),
                            cy + at * (float) Math.sin(a), mTextPaint);
                }
                done += full;
            }
        }
        if (hole > 0) {
            float outer = radius * mTransparentCircleRadius / 100f;
            if (outer > hole) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(outer - hole);
                mPaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, (outer + hole) / 2f, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            if (!mHoleTransparent) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, hole, mPaint);
            }
        }
        mTextPaint.setColor(Color.BLACK);
        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            int width = (int) Math.max(1, (hole > 0 ? hole : radius) * 1.4f);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            StaticLayout layout = new StaticLayout(mCenterText, mTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        if (mDescription != null && mDescription.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mTextPaint);
        }
    }
}
