package com.lenovo.common.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.compression.FileZip4jWorker;
import com.lenovo.FileBrowser.R;

/**
 * Asks whether to overwrite existing files during unzipping, then resumes the worker with the
 * answer.
 */
public class UnzipAlertDiag {

	private Context mContext;

	private FileZip4jWorker mWorker;

	private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface paramDialogInterface, int id) {
			paramDialogInterface.dismiss();			
			// Flags are set before resumeExecution so the worker sees the choice when it
			// continues.
			mWorker.bIsAsked = true;
			mWorker.bAutoOverwrite = true;
			mWorker.resumeExecution();
		}
	};

	private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface paramDialogInterface, int id) {
			paramDialogInterface.dismiss();
			mWorker.bIsAsked = true;
			mWorker.bAutoOverwrite = false;
			mWorker.resumeExecution();
		}
	};

	public UnzipAlertDiag(Context paramContext,FileZip4jWorker paramWorker) {
		mContext = paramContext;
		mWorker = paramWorker;
	}

	public void run() {
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
		myAlertDiagCom.setInfo(R.string.File_overwriteTitle,
				R.string.File_overwriteCon, android.R.string.ok,
				android.R.string.cancel);
		myAlertDiagCom.setBtn(yesListener, noListener);
		myAlertDiagCom.show();
	}
}
