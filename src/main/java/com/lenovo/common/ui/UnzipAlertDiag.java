/*
 * Asks the user whether extracted files may overwrite existing ones and resumes the waiting zip
 * worker with the answer. It works with either worker type and prefers mZipWorker when one is set.
 * OK marks the question as asked with overwrite on, and Cancel marks it asked with overwrite off;
 * both resume the worker.
 */
package com.lenovo.common.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.compression.FileZip4jWorker;
import com.lenovo.compression.FileZipWorker;
import com.lenovo.FileBrowser.R;

public class UnzipAlertDiag {

	private Context mContext;

	private FileZip4jWorker mWorker;

	/** The older zip worker, when a caller passes one instead. */
	private FileZipWorker mZipWorker;

	/**
	 * bIsAsked and bAutoOverwrite are set before resumeExecution so that the worker sees the
	 * answer when it continues.
	 */
	private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface paramDialogInterface, int id) {
			paramDialogInterface.dismiss();			
			if (mZipWorker != null) {
				mZipWorker.bIsAsked = true;
				mZipWorker.bAutoOverwrite = true;
				mZipWorker.resumeExecution();
				return;
			}
			mWorker.bIsAsked = true;
			mWorker.bAutoOverwrite = true;
			mWorker.resumeExecution();
		}
	};

	private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface paramDialogInterface, int id) {
			paramDialogInterface.dismiss();
			if (mZipWorker != null) {
				mZipWorker.bIsAsked = true;
				mZipWorker.bAutoOverwrite = false;
				mZipWorker.resumeExecution();
				return;
			}
			mWorker.bIsAsked = true;
			mWorker.bAutoOverwrite = false;
			mWorker.resumeExecution();
		}
	};

	public UnzipAlertDiag(Context paramContext,FileZip4jWorker paramWorker) {
		mContext = paramContext;
		mWorker = paramWorker;
	}

	public UnzipAlertDiag(Context paramContext, FileZipWorker paramWorker) {
		mContext = paramContext;
		mZipWorker = paramWorker;
	}

	/**
	 * OK is wired to yesListener and cancel to noListener.
	 */
	public void run() {
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
		myAlertDiagCom.setInfo(R.string.File_overwriteTitle,
				R.string.File_overwriteCon, android.R.string.ok,
				android.R.string.cancel);
		myAlertDiagCom.setBtn(yesListener, noListener);
		myAlertDiagCom.show();
	}
}
