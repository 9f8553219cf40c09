/*
 * Wraps an AlertDialog.Builder so that callers set up a dialog through simple setters and then
 * call show, which builds the AlertDialog once and reuses it on later calls. Button clicks go
 * first through the two private listeners, which hand off to the caller's listeners from setBtn,
 * or cancel the dialog when none is set. Settings made on the builder or through setCanceled after
 * the first show do not reach the dialog that already exists. The back key can also run the
 * negative listener, as controlled by setIsKeyBackNeg.
 */
package com.lenovo.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.lenovo.common.util.Util;

public class AlertDiagCom {
	private Context mContext;
	/**
	 * Holds every setting until show calls create, so all setters must run before the first show.
	 */
	AlertDialog.Builder mBuilder;
	AlertDialog mAlertDialog;
	/**
	 * Both caller listeners are read only at click time, so setBtn works whether it is called
	 * before or after setInfo or show.
	 */
	DialogInterface.OnClickListener mPosOnClickListener;
	DialogInterface.OnClickListener mNegOnClickListener;
	/**
	 * When true, a back press runs the caller's negative listener. A false value is reset to true
	 * by the next back press, so it suppresses only one press.
	 */
	private boolean mIsKeyBackNeg = true;
	/**
	 * Copied into the dialog only when show first creates it.
	 */
	private boolean cancel = false;

	public AlertDiagCom(Context context) {
		mContext = context;
		mBuilder = new AlertDialog.Builder(context);
	}

	/**
	 * Each argument is a resource id, and 0 or any negative value skips that part. A button is
	 * added only when its id is given, and its click is always routed through the private listener
	 * rather than the caller's one.
	 */
	public void setInfo(int title, int msg, int pos, int neg) {
		if (title > 0) {
			mBuilder.setTitle(mContext.getResources().getString(title));
		}
		if (msg > 0) {
			mBuilder.setMessage(mContext.getResources().getString(msg));
		}
		if (pos > 0) {
			mBuilder.setPositiveButton(pos, myPosOnClickListener);
		}
		if (neg > 0) {
			mBuilder.setNegativeButton(neg, myNegOnClickListener);
		}
	}

	public void setIsKeyBackNeg(boolean bExecNeg) {
		mIsKeyBackNeg = bExecNeg;
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			mBuilder.setTitle(title);
		}
	}

	public void setMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			mBuilder.setMessage(msg);
		}
	}

	public void setIcon(Drawable drawable) {
		mBuilder.setIcon(drawable);
	}

	public void setView(View view) {
		mBuilder.setView(view);
	}

	public void setAdapter(ListAdapter listAdapter,
			DialogInterface.OnClickListener listener) {
		mBuilder.setAdapter(listAdapter, listener);
	}

	public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		mBuilder.setSingleChoiceItems(items, checkedItem, listener);
	}

	/**
	 * Either listener may be null, in which case that button just cancels the dialog.
	 */
	public void setBtn(DialogInterface.OnClickListener posOnClickListener,
			DialogInterface.OnClickListener negOnClickListener) {
		mPosOnClickListener = posOnClickListener;
		mNegOnClickListener = negOnClickListener;
	}

	public void setCancelable(boolean cancelable) {
		mBuilder.setCancelable(cancelable);
	}
	
	public void setCanceled (boolean canceledOnTouchOutside) {
		cancel = canceledOnTouchOutside;
	}

	/**
	 * Used for the positive button. It either delegates to the caller's listener or cancels the
	 * dialog.
	 */
	private android.content.DialogInterface.OnClickListener myPosOnClickListener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			if (mPosOnClickListener != null) {
				mPosOnClickListener.onClick(dialog, arg1);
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

	public void show() {
		// Creating the dialog only once keeps repeated show calls cheap and keeps the same key
		// listener attached.
		if (mAlertDialog == null) {
			mAlertDialog = mBuilder.create();
			mAlertDialog.setCanceledOnTouchOutside(cancel);
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first ACTION_DOWN of a back press counts, so a held key or the
					// matching key-up does not call the negative listener again. The listener
					// receives 0 as its which argument.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getAction() == KeyEvent.ACTION_DOWN)
							&& (event.getRepeatCount() == 0)) {
						if (mNegOnClickListener != null && mIsKeyBackNeg) {
							mNegOnClickListener.onClick(dialog, 0);
						} else {
							mIsKeyBackNeg = true;
						}
					}
					// Returning false lets the dialog's normal back handling, such as cancelling,
					// still run after the listener.
					return false;
				}
			});
		}
		mAlertDialog.show();
	}
	public boolean isShowing(){
		return mAlertDialog != null ? mAlertDialog.isShowing() : false;
	}

	/**
	 * Dismiss the Alert Dialog and hide the input keyboard
	 */
	public void finish() {
		// Needs show to have been called at least once, since mAlertDialog is created there.
		mAlertDialog.dismiss();
		
		Util.hideInputKeyboard(mContext);
	}

}
