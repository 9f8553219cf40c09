/*
 * Shows a non-dismissable-by-touch progress dialog with two bars, one for the current item and one
 * for the whole job. Each bar has size text, and there is also a completed/total count. The
 * constructor inflates the layout and builds the dialog at once. Callers then set each max size
 * before its complete sizes, because the complete setters do nothing while the matching max is 0.
 * Both the Cancel button and a dialog cancel call the onProgressCancel listener, unless
 * showProgress has already dismissed the dialog. For Arabic ("ar") and Hebrew ("iw") locales, the
 * size and count strings put the slash on the other side.
 */
package com.lenovo.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.LogUtils;

import java.util.Locale;

public class ProgressDiagEx {

    AlertDialog mAlertDialog;

    ProgressDiag.onProgressCancel mCancelListener;

    String mTitle;

    private Context mContext;

    private ProgressBar mCurrentProgressBar;

    private ProgressBar mTotalProgressBar;

    private TextView mCurrentCompleteTextView;

    private TextView mCurrentMaxTextView;

    private TextView mTotalCompleteTextView;

    private TextView mTotalMaxTextView;

    private TextView mCurrentTipTextView;

    private TextView mTotalTipTextView;

    /**
     * Upper bound for the count text. Completed counts above it are clamped down to it.
     */
    private int mTotalMaxNum;

    /**
     * Byte total used to turn complete sizes into percentages. While it is 0, setTotalCompleteSize
     * does nothing.
     */
    private long mTotalMaxSize;

    private long mCurrentMaxSize;

    /**
     * Read once at construction, so a locale change afterwards does not alter the text order.
     */
    private Locale mLocale;

    public ProgressDiagEx(Context c, String title) {
        mContext = c;
        mTitle = title;
        initProgressDiag();
    }

    private void initProgressDiag() {
        View mProgressView = LayoutInflater.from(mContext).inflate(
                R.layout.progressex, null);
        mLocale = mContext.getResources().getConfiguration().locale;

        mCurrentTipTextView = (TextView) mProgressView
                .findViewById(R.id.current_filename);
        mCurrentTipTextView.setText("");

        mCurrentProgressBar = (ProgressBar) mProgressView
                .findViewById(R.id.current_progress_bar);
        // Bars always stay on a 0 to 100 scale, and the setters convert sizes into percentages for
        // them.
        mCurrentProgressBar.setMax(100);
        mCurrentProgressBar.setProgress(0);

        mCurrentCompleteTextView = (TextView) mProgressView
                .findViewById(R.id.currentcompleteText);
        mCurrentCompleteTextView.setText("0");

        mCurrentMaxTextView = (TextView) mProgressView
                .findViewById(R.id.currentmaxText);

        mTotalTipTextView = (TextView) mProgressView
                .findViewById(R.id.total_progress_text);
        mTotalTipTextView.setText("");

        mTotalProgressBar = (ProgressBar) mProgressView
                .findViewById(R.id.total_progress_bar);
        mTotalProgressBar.setMax(100);
        mTotalProgressBar.setProgress(0);

        mTotalCompleteTextView = (TextView) mProgressView
                .findViewById(R.id.total_completeText);
        mTotalCompleteTextView.setText("0");

        mTotalMaxTextView = (TextView) mProgressView
                .findViewById(R.id.total_maxText);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mProgressView);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }

        // Dismisses the dialog (AlertDialog's default for button clicks) and tells the listener to
        // stop the work, unless the dialog was already closed by showProgress.
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCancelListener != null && !bIsDismissed) {
                            mCancelListener.onCancel();
                        }
                    }
                });
        // Covers back-key and other cancels, so the listener hears about them just as it does for
        // the Cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (mCancelListener != null && !bIsDismissed) {
                    mCancelListener.onCancel();
                }
            }
        });

        mAlertDialog = builder.create();
        // Prevents an outside touch from ending the dialog, so cancellation comes only from the
        // button or the back key.
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressDiag() {
        mAlertDialog.show();
        // button2 is the dialog's negative (Cancel) button. It exists only after show, so focus is
        // requested after showing.
        View btn = mAlertDialog.findViewById(android.R.id.button2);
        if (btn != null) {
            btn.requestFocus();
        }
    }

    public void setOnProgressCancel(
            ProgressDiag.onProgressCancel cancellistener) {
        mCancelListener = cancellistener;
    }

    /**
     * Stores the byte total and shows it as "/size", or "size/" in right-to-left locales, beside
     * the completed size.
     */
    public void setTotalProgressMaxSize(long maxsize) {
        LogUtils.d("FileBrowser", "setTotalProgressMaxSize maxsize = "
                + maxsize);
        mTotalMaxSize = maxsize;
        mTotalProgressBar.setMax(100);
        String maxString = "";
        if (mLocale != null
                && (mLocale.getLanguage().equals("ar") || mLocale
                        .getLanguage().equals("iw"))) {
            maxString = FileStr.getFileSizeStrShort(mContext, maxsize) + "/";
        } else {
            maxString = "/" + FileStr.getFileSizeStrShort(mContext, maxsize);
        }
        LogUtils.d("FileBrowser", "setTotalProgressMaxSize maxString = "
                + maxString);
        mTotalMaxTextView.setText(maxString);
    }

    /**
     * Also shows 1 as the completed count right away, so the text starts as "1/N". With N = 0, the
     * 1 is clamped and "0/0" is shown.
     */
    public void setTotalProgressMaxNum(int maxnum) {
        mTotalMaxNum = maxnum;
        LogUtils.d("FileBrowser", "setTotalProgressMaxNum maxnum = "
                + maxnum);
        setTotalCompleteNum(1);
    }

    public void setTotalCompleteSize(long completesize) {
        // Does nothing until setTotalProgressMaxSize has stored a positive total, which also
        // avoids dividing by zero.
        if (mTotalMaxSize > 0) {
            if (completesize > mTotalMaxSize) {
                completesize = mTotalMaxSize;
            }
            // The long multiply keeps large sizes from overflowing int before the division. For
            // example, 512 of 2048 bytes gives 512*100/2048 = 25. Sizes past the max are clamped
            // first, so the bar stops at 100.
            int mValue = (int) (completesize * 100 / mTotalMaxSize);
            mTotalProgressBar.setProgress(mValue);

            String completeString = FileStr.getFileSizeStrShort(mContext,
                    completesize);
            mTotalCompleteTextView.setText(completeString);
        }
    }

    public void setTotalCompleteNum(int completenum) {
        LogUtils.d("FileBrowser", "setTotalCompleteNum completenum = "
                + completenum);
        // Clamps to the max count, so 7 of 5 shows as "5/5".
        if (completenum > mTotalMaxNum) {
            completenum = mTotalMaxNum;
        }
        String str = completenum + "/" + mTotalMaxNum;

        if (mLocale != null
                && (mLocale.getLanguage().equals("ar") || mLocale
                        .getLanguage().equals("iw"))) {
            // Right-to-left locales reverse the order, so 3 of 10 shows as "10/3".
            str = mTotalMaxNum + "/" + completenum;
        }
        mTotalTipTextView.setText(str);
    }

    /**
     * Same as setTotalProgressMaxSize but for the current-item bar, and it must be called before
     * setCurrentCompleteSize for that bar to move.
     */
    public void setCurrentProgressMaxSize(long maxsize) {
        mCurrentMaxSize = maxsize;
        mCurrentProgressBar.setMax(100);
        String maxString = "";
        if (mLocale != null
                && (mLocale.getLanguage().equals("ar") || mLocale
                        .getLanguage().equals("iw"))) {
            maxString = FileStr.getFileSizeStrShort(mContext, maxsize) + "/";
        } else {
            maxString = "/" + FileStr.getFileSizeStrShort(mContext, maxsize);
        }

        mCurrentMaxTextView.setText(maxString);
    }

    public void setCurrentCompleteSize(long completesize) {
        // Guarded and clamped in the same way as setTotalCompleteSize, but against the current
        // item's size.
        if (mCurrentMaxSize > 0) {
            if (completesize > mCurrentMaxSize) {
                completesize = mCurrentMaxSize;
            }
            int mValue = (int) (completesize * 100 / mCurrentMaxSize);
            mCurrentProgressBar.setProgress(mValue);

            String completeString = FileStr.getFileSizeStrShort(mContext,
                    completesize);
            mCurrentCompleteTextView.setText(completeString);
        }
    }

    /**
     * A non-null title wins. Otherwise titleid must be a valid string resource.
     */
    public void setCurrentTipText(String title, int titleid) {
        LogUtils.d("FileBrowser", "setCurrentTipText title = " + title);
        if (title != null) {
            mCurrentTipTextView.setText(title);
        } else {
            mCurrentTipTextView.setText(mContext.getResources().getString(
                    titleid));
        }
    }

    /**
     * Set only by showProgress. Once it is set, the cancel paths no longer call the listener.
     */
    boolean bIsDismissed = false;

    /**
     * Dismisses the dialog whatever bOn is and marks it dismissed, so a late cancel event does not
     * reach the listener.
     */
    public void showProgress(boolean bOn) {
        mAlertDialog.dismiss();
        bIsDismissed = true;
    }

    /**
     * With false, the back key no longer cancels the dialog, so only the Cancel button reaches the
     * listener.
     */
    public void setCancelable(boolean bOn) {
        mAlertDialog.setCancelable(bOn);
    }

    public boolean isDismissed() {
        return bIsDismissed;
    }

}
