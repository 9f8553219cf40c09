/*
 * Splits its height into 27 equal slots, one for each character of "#A..Z". A touch is mapped from
 * its y coordinate to a slot. mChoose holds the slot drawn highlighted. The list given to
 * setenableLetter is kept as it is and checked on every draw and touch. The listener hears only
 * when the finger reaches a different enabled letter, and lifting the finger clears the highlight.
 */
package com.lenovo.FileBrowser.SortMode.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;

import java.util.List;

/**
 * The vertical "#A..Z" letter bar beside a name-sorted list. Letters the list holds are dark and
 * can be touched; the others are pale. Touching or sliding over a letter reports it.
 */
public class BladeView extends View {
    /**
     * Using the worker's string keeps the slots in the same order as its name-order section
     * numbers.
     */
    private static final String LETTERS = FileSortingWorker.ALL_CHARACTER;

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private OnItemClickListener mOnItemClickListener;
    private List<String> mEnableLetters;
    /**
     * -1 means no slot is highlighted.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BladeView(Context context) {
        this(context, null);
    }

    public BladeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels with the display metrics, so the letters follow the user's
        // font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The letters the list holds; only these can be chosen. */
    public void setenableLetter(List<String> letters) {
        mEnableLetters = letters;
        invalidate();
    }

    private boolean isLetterEnabled(String letter) {
        return mEnableLetters != null && mEnableLetters.contains(letter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 gives 20 pixels per slot.
        float itemHeight = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = LETTERS.substring(i, i + 1);
            mPaint.setColor(i == mChoose ? Color.rgb(0x1e, 0x88, 0xe5)
                    : isLetterEnabled(letter) ? Color.DKGRAY : Color.LTGRAY);
            // ascent is negative, so adding half of (height - ascent - descent) to the slot's top
            // centers the text vertically in its slot.
            canvas.drawText(letter, getWidth() / 2f,
                    itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 95 on a 540-pixel view gives 95 / 540 * 27 = 4.75, which is slot 4,
        // "D". The clamp keeps a slide above or below the view on the first or last slot.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String letter = LETTERS.substring(index, index + 1);
                // Staying on the same slot reports nothing again, and a pale letter leaves the
                // previous highlight in place.
                if (index != mChoose && isLetterEnabled(letter)) {
                    mChoose = index;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(letter);
                    }
                    invalidate();
                }
                break;
            // Lifting the finger, a cancel, or any other action clears the highlight.
            default:
                mChoose = -1;
                invalidate();
                break;
        }
        // Returning true keeps the view receiving the MOVE and UP events of the gesture.
        return true;
    }
}
