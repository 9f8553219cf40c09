/*
 * Wraps an AlertDialog holding a text line and a progress bar inflated from R.layout.progress. The
 * constructor builds the dialog but does not show it; callers show it, update text and progress
 * while work runs, and close it through showProgress. The Cancel button and a cancel of the dialog
 * both call the same onProgressCancel listener, when one has been set.
 */
package com.lenovo.FileBrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDiag {

	AlertDialog mAlertDialog;	
	private Context mContext;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	String mTitle = null;
	onProgressCancel mCancelListener = null;

	public ProgressDiag(Context context,String title) {
		super();
			this.mContext = context;
			mTitle = title;
			initProgressDiag();
	}
	private void initProgressDiag() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mProgressView = mInflater.inflate(R.layout.progress, null);	
		mTextView = (TextView)mProgressView.findViewById(R.id.progress_text);
		mTextView.setText("");
		mProgressBar = (ProgressBar) mProgressView.findViewById(R.id.progress_bar);
		// Progress uses a 0..100 scale until setProgressMax changes it.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
     	builder.setView(mProgressView);
     	if(mTitle != null){
     		builder.setTitle(mTitle);
     	}
     	builder.setNegativeButton(android.R.string.cancel,
     			new android.content.DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int which) {
 					if(mCancelListener != null){
 						mCancelListener.onCancel();
 					}
 				}
 		});
     	builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				if(mCancelListener != null){
					mCancelListener.onCancel();
				}
			}
		});
     	mAlertDialog = builder.create();
     	// Touches outside the dialog do not cancel it, so the listener is reached only through the
     	// button or a cancel such as the back key.
     	mAlertDialog.setCanceledOnTouchOutside(false);
	} 
	public void showProgressDiag(){
		mAlertDialog.show();
		// button2 is the id AlertDialog gives its negative button, so Cancel takes focus once the
		// dialog is up.
		View v = mAlertDialog.findViewById(android.R.id.button2);
		if(v != null){
			v.requestFocus();
		}
	}
	public interface onProgressCancel {
		public void onCancel();
	};
	public void setOnProgressCancel(onProgressCancel listener)
	{
		mCancelListener = listener;
	}
	/**
	 * Literal text takes precedence; titleid is read as a string resource only when title is null.
	 */
	public void setProgressTitle(String title,int titleid ){
		if (title != null){
			mTextView.setText(title);
		}else{
			mTextView.setText(mContext.getResources().getString(titleid));
		}
	}
	public void setProgressMax(int max){
		mProgressBar.setMax(max);
	}
	public void setProgressValue(int value){
		mProgressBar.setProgress(value);
	}
	public void showProgressBar(boolean bOn) {
		if(bOn){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Dismisses the dialog whatever bOn holds.
	 */
	public void showProgress(boolean bOn) {
		mAlertDialog.dismiss();
	}
	public void setCancelable(boolean bOn) {
		mAlertDialog.setCancelable(bOn);
	}
}
