/*
 * Wraps an AlertDialog holding a text line and a progress bar, built once in the constructor.
 * Callers set the text, maximum and value while it runs and register an onProgressCancel listener,
 * which both the Cancel button and a dialog cancel reach. showProgress dismisses the dialog and
 * sets bIsDismissed, after which no cancel is forwarded.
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

public class ProgressDiag {

	private Context mContext;
	String mTitle;
	AlertDialog mAlertDialog;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	
	onProgressCancel mCancelListener;
	/**
	 * Becomes true once showProgress dismisses the dialog; both cancel paths check it so the
	 * listener does not fire after that.
	 */
	boolean bIsDismissed = false;
	

    public interface onProgressCancel {
    	public void onCancel(); 
    }
    
	public ProgressDiag(Context context,String title) {
		mContext=context;
		mTitle=title;
		
		initProgressDiag();
	}
	
    
	private void initProgressDiag() {
	        View mProgressView = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mTextView = (TextView) mProgressView.findViewById(R.id.progress_text);
		mTextView.setText("");
		mProgressBar = (ProgressBar) mProgressView.findViewById(R.id.progress_bar);
		// Starts on a 0 to 100 scale until setProgressMax changes it.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setView(mProgressView);
		if(mTitle != null)
			b.setTitle(mTitle);
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int which) {			
				if (mCancelListener != null && !bIsDismissed) {
					mCancelListener.onCancel();
				}
			}
		});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {						
			public void onCancel(DialogInterface dialog) {
				if (mCancelListener != null && !bIsDismissed) {
					mCancelListener.onCancel();
				}
			}
		});
		mAlertDialog=b.create();
		// Touches outside the dialog do not cancel it; only the button or a dialog cancel, such as
		// back while cancelable, reaches the listener.
		mAlertDialog.setCanceledOnTouchOutside(false);
	}
	
	public void showProgressDiag() {
		 final AlertDialog dialog = mAlertDialog;
		 dialog.show();
	        // android.R.id.button2 is the dialog's negative (Cancel) button; focusing it lets a
	        // key press cancel straight away.
	        View v = dialog.findViewById(android.R.id.button2);
	        if (v != null) {
	            v.requestFocus();
	        }
	}
	
	public void setOnProgressCancel(onProgressCancel cancelListener) {
		mCancelListener = cancelListener;
	}
	
    /**
     * The given string wins; restringId is read only when resTitle is null.
     */
    public void setProgressTitle(String resTitle,int restringId) {
    	if(resTitle != null) {
    		mTextView.setText(resTitle);
    	}
    	else {
    		mTextView.setText(mContext.getResources().getString(restringId));
    	}
    }
    
    public void setProgressMax(long maxValue) {
    	// The long is cast to int, so the maximum and the value must fit in an int and use the
    	// same scale.
    	mProgressBar.setMax((int) maxValue);
    }
    
    public void setProgressValue(long curValue) {
    	mProgressBar.setProgress((int) curValue);
    }
    
    public void showProgressBar(boolean bShow) {
	if (bShow) {
	    mProgressBar.setVisibility(View.VISIBLE);
	} else {
	    mProgressBar.setVisibility(View.GONE);
	}
    }
    
    public void showProgress(boolean bShow) {
    	mAlertDialog.dismiss();
    	bIsDismissed = true;
    }
    
    public void setCancelable(boolean bCancelable) {
    	mAlertDialog.setCancelable(bCancelable);
    }
}
