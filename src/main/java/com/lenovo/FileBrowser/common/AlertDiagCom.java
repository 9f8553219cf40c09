/*
 * Wraps an AlertDialog.Builder so callers can fill in the title, message, buttons or list content,
 * register their own button callbacks, then call show and later finish. The buttons added by
 * setInfo are bound to two internal wrapper listeners, which read the caller's callbacks only at
 * click time, so setBtn may come before or after setInfo. show builds the dialog, blocks dismissal
 * by touching outside it, and routes the first Back key press to the negative callback.
 */
package com.lenovo.FileBrowser.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

public class AlertDiagCom {
    private Context mContext = null;
    AlertDialog.Builder mBuilder = null;
    AlertDialog mAlertDialog = null;
    DialogInterface.OnClickListener mPosOnClickListener = null;
    DialogInterface.OnClickListener mNegOnClickListener = null;

    public AlertDiagCom(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(mContext);
    }

    /**
     * A zero or negative id skips that part, so passing 0 leaves out the title, the message or a
     * button. Buttons are bound to the wrappers below, not directly to the caller's listeners.
     */
    public void setInfo(int title, int msg, int positiveButton, int negativeButton) {
        if (title > 0) mBuilder.setTitle(mContext.getResources().getString(title));
        if (msg > 0) mBuilder.setMessage(mContext.getResources().getString(msg));

        if (positiveButton>0)
        	mBuilder.setPositiveButton(positiveButton, myPosOnClickListener);
        if (negativeButton>0)
        	mBuilder.setNegativeButton(negativeButton, myNegOnClickListener);
    }

    public void setIcon(Drawable icon) {
        mBuilder.setIcon(icon);
    }

    public void setView(View view) {
        mBuilder.setView(view);
    }

    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mBuilder.setAdapter(adapter, listener);
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
    }

    public void setBtn(DialogInterface.OnClickListener posOnClickListener, DialogInterface.OnClickListener negOnClickListener) {
        mPosOnClickListener = posOnClickListener;
        mNegOnClickListener = negOnClickListener;
    }
    
    public void setCancelable(boolean control){// 设置是否能返回控制
    	
    	mBuilder.setCancelable(control);
    	
    }

    /**
     * Each call creates a new dialog from the builder and replaces mAlertDialog, so finish
     * dismisses only the latest one and needs show to have run first.
     */
    public void show() {
        mAlertDialog = mBuilder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
       mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first Back down event calls the negative callback, with which set to 0.
				// It bypasses myNegOnClickListener, and returning false lets the dialog still
				// apply its own cancelable rule.
				if (keyCode==KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					if (mNegOnClickListener != null) mNegOnClickListener.onClick(dialog, 0);
				}
				return false;
			}
		});
    }

    public void finish() {
        mAlertDialog.dismiss();
    }

    /**
     * With no callback set, the positive button just cancels the dialog.
     */
    private DialogInterface.OnClickListener myPosOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (mPosOnClickListener != null) {
                mPosOnClickListener.onClick(dialog, which);
            } else {
                dialog.cancel();
            }
        }
    };

    private DialogInterface.OnClickListener myNegOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	Util.setDialogDismiss(dialog, true);
            if (mNegOnClickListener != null) {
                mNegOnClickListener.onClick(dialog, which);
            } else {
                dialog.cancel();
            }
        }
    };
}
