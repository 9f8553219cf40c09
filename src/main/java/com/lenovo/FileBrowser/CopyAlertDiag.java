/*
 * Asks through a confirmation dialog whether a file copy should overwrite existing files. It
 * writes the answer into the shared FileCopyWorker's flags and then calls the worker's
 * resumeExecution.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import com.lenovo.common.util.FileCopyWorker;
import com.lenovo.common.ui.AlertDiagCom;

public class CopyAlertDiag
{
    private Context mContext = null;
    
    private FileCopyWorker mWorker = null;
    
    public CopyAlertDiag(Context context, FileCopyWorker worker)
    {
        mContext = context;
        mWorker = worker;
    }
    
    /**
     * Both listeners set bIsAsked so the worker can tell an answer was given. OK turns
     * mSkipExisting and bAutoOverwrite on, and Cancel turns both off.
     */
    private OnClickListener yesListener = new OnClickListener() {
        public void onClick(DialogInterface dlg, int whichBtn)
        {
            dlg.dismiss();
            mWorker.mSkipExisting = true;
            mWorker.bIsAsked = true;
            mWorker.bAutoOverwrite = true;
            mWorker.resumeExecution();
        }
    };
    
    private OnClickListener noListener = new OnClickListener() {
        public void onClick(DialogInterface dlg, int whichBtn)
        {
            dlg.dismiss();
            mWorker.mSkipExisting = false;
            mWorker.bIsAsked = true;
            mWorker.bAutoOverwrite = false;
            mWorker.resumeExecution();
        }
    };
    
    public void run()
    {
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
        // OK and Cancel use platform strings, and their clicks reach yesListener and noListener
        // through setBtn.
        myAlertDiagCom.setInfo(R.string.File_overwriteTitle, R.string.File_overwriteCon, android.R.string.ok, android.R.string.cancel);
        myAlertDiagCom.setBtn(yesListener, noListener);
        myAlertDiagCom.show();
    }
}
