/*
 * Builds and shows an AlertDialog through one AlertDialog.Builder that every setter writes into,
 * so the setters must run before show(), which creates the dialog from whatever the builder holds
 * at that moment. The positive and negative buttons are wired to internal forwarders that look up
 * the caller's listeners from setBtn at click time. finish() dismisses the dialog that show() last
 * created.
 */
package com.lenovo.FileBrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

public class AlertDiagCom {
    
    private Context             mContext;
    AlertDialog                 mAlertDialog;
    AlertDialog.Builder         mBuilder;
    // this is user input listener
    OnClickListener             mPosOnClickListener;
    OnClickListener             mNegOnClickListener;
    
    // this is the listener we register in the builder
    private OnClickListener     myPosOnClickListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The field is read at click time, so setBtn can be called before or after setInfo,
            // even after show(). With no listener set, the button just cancels the dialog.
            if (mPosOnClickListener!=null)
                mPosOnClickListener.onClick(dialog, which);
            else
              dialog.cancel();
        }

    };
    
    private OnClickListener     myNegOnClickListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mNegOnClickListener!=null)
                mNegOnClickListener.onClick(dialog, which);
            else
              dialog.cancel();
        }

    };
    
    public AlertDiagCom(Context context) {
        mContext    = context;
        mBuilder    = new AlertDialog.Builder(mContext);
    }
    
    /**
     * Each argument is a string resource id, and a value of 0 or below leaves that part unset. For
     * example, setInfo(title, msg, ok, 0) gives a dialog with no negative button.
     */
    public void setInfo(int title, int msg, int posBtn, int negBtn) {
        if (title > 0) {
            mBuilder.setTitle(mContext.getResources().getString(title));
        }
        if (msg > 0) {
            mBuilder.setMessage(mContext.getResources().getString(msg));
        }
        if (posBtn > 0) {
            mBuilder.setPositiveButton(posBtn, myPosOnClickListener);
        }
        if (negBtn > 0) {
            mBuilder.setNegativeButton(negBtn, myNegOnClickListener);
        }
    }
    
    public void setIcon(Drawable icon) {
        mBuilder.setIcon(icon);
    }

    public void setView(View view) {
        mBuilder.setView(view);
    }

    public void setAdapter(final ListAdapter adapter, OnClickListener listener) {
        mBuilder.setAdapter(adapter, listener);
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
    }

    public void setBtn(OnClickListener posBtn, OnClickListener negBtn) {
        mPosOnClickListener    = posBtn;
        mNegOnClickListener    = negBtn;
    }
    
    public void setCancelable(boolean on) {
        mBuilder.setCancelable(on);
    }
    
    public void show() {
        // Each call builds a new dialog from the builder and replaces the one finish() would
        // dismiss, so finish() needs show() to have run first.
        mAlertDialog    = mBuilder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    public void finish() {
        mAlertDialog.dismiss();
    }
}
