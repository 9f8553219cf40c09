/*
 * Shows an overwrite prompt that cannot be cancelled for a FileCopyWorker and reports the choice
 * by setting the worker's flags before calling resumeExecution. OK sets mSkipExisting and
 * bAutoOverwrite to true, Cancel sets both to false, and either choice marks bIsAsked. Because
 * AlertDiagCom sends the Back key to the negative callback, Back acts like Cancel here.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.content.DialogInterface;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.Util.FileCopyWorker;

public class CopyAlertDiag {
    private Context mContext;
    private FileCopyWorker mWorker;

    public CopyAlertDiag(Context context, FileCopyWorker worker) {
        mContext = context;
        mWorker = worker;
    }

    public void run() {
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
        myAlertDiagCom.setInfo(R.string.File_overwriteTitle, R.string.File_overwriteCon, android.R.string.ok, android.R.string.cancel);
        myAlertDiagCom.setBtn(yesListener, noListener);
        myAlertDiagCom.setCancelable(false);
        myAlertDiagCom.show();
    }

    private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which)
        {
            // The dialog is dismissed before the flags change and the worker resumes.
            dialog.dismiss();
            mWorker.mSkipExisting = true;
            mWorker.bIsAsked = true;
            mWorker.bAutoOverwrite = true;
            mWorker.resumeExecution();
        }
    };

    private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            mWorker.mSkipExisting = false;
            mWorker.bIsAsked = true;
            mWorker.bAutoOverwrite = false;
            mWorker.resumeExecution();
        }
    };
}
