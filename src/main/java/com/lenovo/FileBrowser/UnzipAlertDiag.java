/*
 * Asks whether existing files should be overwritten and passes the answer to a FileZipWorker. run
 * shows the dialog; either button marks the worker as asked, sets bAutoOverwrite to the choice and
 * then resumes the worker.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.Compression.FileZipWorker;

public class UnzipAlertDiag 
{
	private Context mContext;
	private FileZipWorker mWorker;
	public UnzipAlertDiag(Context paramContext,FileZipWorker paramWorker)
	{
		mContext = paramContext;
		mWorker = paramWorker;
	}
	public void run()
	{
            AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
            myAlertDiagCom.setInfo(R.string.File_overwriteTitle,
        		            R.string.File_overwriteCon,
        		            android.R.string.ok,
        		            android.R.string.cancel);
            myAlertDiagCom.setBtn(yesListener,noListener);
            myAlertDiagCom.show();
	}
	private DialogInterface.OnClickListener yesListener 
		= new DialogInterface.OnClickListener() 
	{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Both flags are set before resumeExecution so the worker sees the answer when it
				// continues.
				mWorker.bIsAsked = true;
				mWorker.bAutoOverwrite = true;
				mWorker.resumeExecution();

			}
	};
	
	private DialogInterface.OnClickListener noListener 
	= new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mWorker.bIsAsked = true; 
				mWorker.bAutoOverwrite = false;
				mWorker.resumeExecution();
			}
		
	};

}
