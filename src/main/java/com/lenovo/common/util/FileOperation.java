/*
 * Turns the file list's user actions (paste, delete, zip, unzip, browsing inside an archive, new
 * folder, rename, send, home-screen shortcut and properties) into dialogs on the given Activity
 * and background worker runs. Most actions read the selection that selFileList copies into
 * FileGlobal.mSELFILELIST, so it must be filled first. Each worker runs on an FBProgressDialog
 * thread and reports back through mHandler, which updates the progress dialogs and calls the
 * fileOperateListener. Only one AlertDiagCom is shown at a time, and its OK listeners check the
 * input before starting a worker. The static helpers strip a scheme prefix and pass the path to a
 * FileEx object.
 */
package com.lenovo.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.FBGetListSizeThread;
import com.lenovo.FileBrowser.FBRenameThread;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.ui.ProgressDiagEx;
import com.lenovo.common.ui.UnzipAlertDiag;
import com.lenovo.compression.FilePathChoiceHolder;
import com.lenovo.compression.FileZip4jWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileOperation{

	/**
	 * Scheme prefixes checked by redusePathPrefix. Each one selects a menuType, and a path with
	 * none of them counts as native.
	 */
	private static String sPATHPREFIXNATIVE = "file:////";
	
	private static String sPATHPREFIXWIFI = "http:////";
	
	private static String sPATHPREFIXBT = "bt:////";
	
	private static String sPATHPREFIXFTP = "ftp:////";
	
	/**
	 * Set by every redusePathPrefix call and read by getFileObject right after its own call, so
	 * the type it switches on belongs to the path it just stripped.
	 */
	private static menuType newFileType = menuType.FILE_TYPE_NATIVE ;
	
	/**
	 * Rebuilt each time a path field is tapped; filePathInterface writes a chosen path only while
	 * this is non-null.
	 */
	private FilePathChoiceHolder mFilePathChoiceHolder;
	
	/**
	 * Current zip or unzip worker, replaced by prepareUnZip and zipOperationBegin; the handler,
	 * the cancel listeners and the password prompt all act on whichever instance is current.
	 */
	private FileZip4jWorker mFileZip4jWorker;
	private String mHighLightName;
	private LinearLayout mZipContentll;
	/**
	 * Path fields of the unzip, sub-entry unzip and zip dialogs. They are never cleared, so
	 * filePathInterface writes a chosen path into every one that has been created so far.
	 */
	private EditText mUnZipPathEt;
	private EditText mUnZipSubPathEt;
	private EditText mZipPathEt;
	/**
	 * Password field of the zip dialog; zipOperationBegin prefers its text over mPwd whenever the
	 * field exists.
	 */
	private EditText mPwdEt;
	/**
	 * Password field of the prompt shown when the unzip worker sends message 8.
	 */
	private EditText mUnZipPwdEt;
	private CheckBox mPwdCb;
	/**
	 * Properties dialog view; the size result from FBGetListSizeThread is written into it only
	 * while it is non-null, and attributeOkListener clears it.
	 */
	private View mDialogview;
	/**
	 * Directory that disposeNewFileOk builds the new folder path from; also set when an archive or
	 * one of its folders is opened.
	 */
	private String mCurrentDirectory;
	private FileCopyWorker mFileCopyWorker;
	FileDeleteWorker mFileDeleteWorker;
	
	/**
	 * Indeterminate spinner used while loading or listing an archive and as a "waiting" screen
	 * after a cancel; each finish message dismisses it and sets it to null.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Determinate progress dialog for copy, delete, zip and unzip; the handler feeds it counts and
	 * sizes, and a finish message hides it with showProgress(false).
	 */
	ProgressDiagEx mProDiagEx;
	
	/**
	 * The one confirmation or input dialog on screen; showAlertDiagCom finishes the previous one
	 * before it creates a new one.
	 */
	private AlertDiagCom myAlertDiagCom;
	fileOperateListener mListener;
	/**
	 * Size thread of the latest properties dialog; a new one is created per attr call after the
	 * old one gets setFlag(true).
	 */
	private FBGetListSizeThread mFBGetListSizeThread;
	private Activity mActivity;
	/**
	 * Name field of the zip, new-folder or rename dialog shown last; disposeZipOk,
	 * disposeNewFileOk and disposeRenameOk all read it.
	 */
	private EditText mEditText;
	
	/**
	 * Built with mHandler and handed to each FBRenameThread after a successful rename.
	 */
	private MediaStoreHelper mMediaStoreHelper = null;
	
	/**
	 * The listener may be null; every callback site below checks it before calling.
	 */
	public FileOperation(Activity activity, fileOperateListener listener) {
		mActivity = activity;
		mListener = listener;
		mMediaStoreHelper = new MediaStoreHelper(mActivity,mHandler);
	}
		
	
	
	
	/**
	 * Copies or moves the clipboard items into currentDir. FileGlobal.bISCUT selects both the
	 * worker mode and the dialog title. The worker reports counts and sizes through mHandler and
	 * ends with an "update_over" message, which hides the dialog and calls onFileOperateDone.
	 */
	public void paste(String currentDir){
		mFileCopyWorker = new FileCopyWorker(FileGlobal.bISCUT);
		mFileCopyWorker.setWorkItems(FileGlobal.mCLIPBOARDLIST);
		mFileCopyWorker.setDstPath(currentDir);
		mFileCopyWorker.setIsCategory(FileGlobal.bISPASTECATEGORYFILE);
		mFileCopyWorker.attachHandler(mHandler);
		
		if(FileGlobal.bISCUT == true)
		{
			mProDiagEx = new ProgressDiagEx(mActivity, mActivity.getString(R.string.File_Cuting));
		}
		else
		{
			mProDiagEx = new ProgressDiagEx(mActivity, mActivity.getString(R.string.File_Copying));
		}
		
		// Cancel in the progress dialog only signals the worker; the dialog closes when the
		// worker's final message arrives.
		mProDiagEx.setOnProgressCancel(new ProgressDiag.onProgressCancel(){

			public void onCancel() {
				if(mFileCopyWorker != null)
				{
					mFileCopyWorker.onCancel();
				}
				
			}   			
	    });
		mProDiagEx.showProgressDiag();
		// attachHandler above must come before start, or the worker's first progress messages
		// would have no handler.
		new FBProgressDialog(mActivity,mFileCopyWorker).start();
	}
	

    /**
     * Created in a field initializer, so it is bound to the thread that builds this object;
     * messages from worker threads are handled here. After the message 8 and 10 checks, it
     * dispatches on which key is present in the message Bundle. The keys are tested in a fixed
     * order and only the first match is handled. Numbers arrive as strings, so
     * {"update_current_num":"3"} becomes setTotalCompleteNum(3).
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		Bundle b = msg.getData();
    		// 8: the zip worker asks for a password, 10: the entered password was wrong
    		if(msg.what == 8)
    		{
    			showPwdDialog();
    			return;
    		}
    		else if(msg.what == 10)
    		{
    			Util.ToastFactory.getToast(mActivity, R.string.File_pwd_error_tip);
    		}
    		
    		// Copy or delete finished; the string is passed on to the listener as the finished
    		// path.
    		String text = b.getString("update_over");
    		if (text != null) {
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.showProgress(false);
    			}

    			if(mListener != null)
    			{
    				mListener.onFileOperateDone(text);
    			}
    		}
    		else if (b.getString("no_enoughmemory") != null) {
    			Toast.makeText(mActivity, R.string.File_NoMemory, Toast.LENGTH_SHORT).show();
    		}
    		else if((text = b.getString("update_current_num")) != null)
    		{
    			int number = Integer.parseInt(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setTotalCompleteNum(number);
    			}

    		}
    		else if((text = b.getString("update_current_max_size")) != null)
    		{
    			long number = Long.parseLong(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setCurrentProgressMaxSize(number);
    			}

    		}
    		else if((text = b.getString("update_max_num")) != null)
    		{
    			int number = Integer.parseInt(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setTotalProgressMaxNum(number);
    			}
    		}
    		else if((text = b.getString("update_current_SIZE")) != null)
    		{
    			long number = Long.parseLong(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setCurrentCompleteSize(number);
    			}
    		}
    		else if((text = b.getString("update_msg")) != null)
    		{
    			if(mProgressDialog != null)
    			{
    				mProgressDialog.dismiss();
    				mProgressDialog = null;
    				mProDiagEx = new ProgressDiagEx(mActivity,mActivity.getString(R.string.File_UnZip));
    				mProDiagEx.setOnProgressCancel(unZiponProgressCancel);
    				mProDiagEx.showProgressDiag();
    			}else if(mProDiagEx != null)
    			{
    				if (!mProDiagEx.isDismissed()) {
    					mProDiagEx.setCurrentTipText(text,0);
    				}
    			}
    		}
    		else if((text = b.getString("update_max")) != null)
    		{
    			long number = Long.parseLong(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setTotalProgressMaxSize(number);
    			}
    		}
    		else if((text = b.getString("update_value")) != null)
    		{
    			long number = Long.parseLong(text);
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.setTotalCompleteSize(number);
    			}
    		}
    		else if((text = b.getString("update_getsizeover")) != null){
    			if(mDialogview != null)
    			{
    				TextView textview = (TextView)mDialogview.findViewById(R.id.attribute_size);
    				textview.setText(text);
    			}
    		}else if (b.getString("unzip_alert") != null) {
    			new UnzipAlertDiag(mActivity,mFileZip4jWorker).run();
           }else if((text = b.getString("update_unzipover")) != null)
    		{
    			disposeHandleMsgUpdateUnzipOver(text);
    		}
    		else if((text = b.getString("update_zipFail")) != null)
    		{
    			disposeHandleMsgUpdateZipFail(text);
    		}
    		else if((text = b.getString("update_zipSuccess")) != null)
    		{

    			if(mProgressDialog != null)
    			{
    				mProgressDialog.dismiss();
    				mProgressDialog = null;
    			}
    			if(mProDiagEx != null)
    			{
    				mProDiagEx.showProgress(false);
    			}
    			if(mListener != null)
    			{
    				mListener.onFileZip(true,text);
    			}
    		}
    		else if((text = b.getString("update_unzipFail")) != null)
    		{
    			disposeHandleMsgUpdateUnzipFail(text);
    		}
    		else if((text = b.getString("update_unzipfunlistover")) != null)
    		{
    			disposeHandleMsgUpdateUnZipListOver(text);
        	}
    		else if((text = b.getString("update_unzipfunsubtover")) != null){
    			disposeHandleMsgUpdateUnZipSubOver(text);
    		}else if((text = b.getString("update_unzipfunopentover")) != null){
    			disposeHandleMsgUpdateUnZipOpenOver(text);
    		}
    		
    	}
    };
    
    /**
     * OK of the password prompt. The prompt is closed first. A password that contains a space gets
     * a toast and the run is cancelled. Otherwise the worker receives the password and its
     * enter-password flag is cleared.
     */
    private android.content.DialogInterface.OnClickListener pwdUnzipOkListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	if(myAlertDiagCom != null){
    			myAlertDiagCom.finish();
    		}
        	String passwd = mUnZipPwdEt.getText().toString();
        	
        	if(passwd.contains(" ")) {
				Util.ToastFactory.getToast(mActivity, R.string.File_pwd_error_tip);  
				mFileZip4jWorker.onCancel();
			}else{
        		if(mFileZip4jWorker != null) {
								
					mFileZip4jWorker.setPassWord(passwd);
					mFileZip4jWorker.setIsEnterPwd(false);
				}
			}
        }
    };
    
    
    /**
     * Receives the folder picked in FilePathChoiceHolder and writes its display form into every
     * path field created so far.
     */
    private FilePathChoiceHolder.FilePathInterface filePathInterface = new FilePathChoiceHolder.FilePathInterface() {
		
		// Each field gets zipFilePathForShow(path), so a path outside the known storage roots
		// shows up as an empty string.
		public void CallBackPath(String path) {
			
			if(mZipPathEt != null && mFilePathChoiceHolder != null){
				String showPath = zipFilePathForShow(path);
				mZipPathEt.setText(showPath);	
				
			}
			
			if(mUnZipPathEt != null && mFilePathChoiceHolder != null){
				String showPath = zipFilePathForShow(path);
				mUnZipPathEt.setText(showPath);
			}
			
			if(mUnZipSubPathEt != null && mFilePathChoiceHolder != null){
				String showPath = zipFilePathForShow(path);
				mUnZipSubPathEt.setText(showPath);
			}
		}
		public void refreshFiles() {}
	};
	
	/**
	 * OK of the sub-entry unzip dialog. It converts the shown path back to a real one and checks
	 * that it is writable. If not, it broadcasts "action_file_sd_root" and starts nothing.
	 * Otherwise it extracts the selected entries there under a cancelable determinate dialog.
	 */
	private android.content.DialogInterface.OnClickListener UnzipSubDirOkListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
			String destPath = mUnZipSubPathEt.getText().toString();
			String destPathReally = zipFilePathReally(destPath);
			if (!FileUtil.canWrite(destPathReally, mActivity)) {
	            mActivity.sendBroadcast(new Intent("action_file_sd_root"));
			} else {
				if(mFileZip4jWorker != null)
				{
					mFileZip4jWorker.setZipOperation(FileZip4jWorker.zipOperation.unZipSubDir, FileGlobal.mSELFILELIST, null);
					mFileZip4jWorker.setDestPath(destPathReally);
					
					mProDiagEx = new ProgressDiagEx(mActivity,mActivity.getString(R.string.File_UnZip));
	    			mProDiagEx.setOnProgressCancel(unZiponProgressCancel);
	    			mProDiagEx.showProgressDiag();
					new FBProgressDialog(mActivity,mFileZip4jWorker).start();
				}
			}
        }
    };
    
    /**
     * Signals the worker, then shows a non-cancelable "waiting" spinner that stays until the
     * worker's final unzip message dismisses it.
     */
    private ProgressDiag.onProgressCancel unZiponProgressCancel = new ProgressDiag.onProgressCancel() {
		
		public void onCancel() {
			if(mFileZip4jWorker != null)
			{
				mFileZip4jWorker.onCancel();
			}
			if(mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = ProgressDialog.show(mActivity,"",mActivity.getString(R.string.File_waiting),true, false);
			LogUtils.d("FileBrowser", "unZiponProgressCancel enter");
		}
    };
    
    /**
     * Cancel of the unzip dialogs and of the password prompt: hides both progress dialogs and
     * cancels the current worker.
     */
    private android.content.DialogInterface.OnClickListener cancelUnzipOkListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
			if(mProDiagEx != null)
			{
				mProDiagEx.showProgress(false);
			}
			if(mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if(mFileZip4jWorker != null)
			{
				mFileZip4jWorker.onCancel();
			}
        }
    };
    
    /**
     * OK of the unzip dialog. It extracts into a new folder named after the first selected archive
     * minus its last four characters. For example, "photos.zip" with destination "/x/Download"
     * goes to "/x/Download/photos". An unwritable destination only triggers the
     * "action_file_sd_root" broadcast.
     */
    private android.content.DialogInterface.OnClickListener UnzipOkListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	
        	String destPath = mUnZipPathEt.getText().toString();
        	String destPathReally = zipFilePathReally(destPath);
        	
            if (!FileUtil.canWrite(destPathReally, mActivity)) {
                mActivity.sendBroadcast(new Intent("action_file_sd_root"));
            } else {
				String zipName = FileGlobal.mSELFILELIST.get(0).getText();
				String fileDirName = "/" + zipName.substring(0,zipName.length() - 4);
				prepareUnZip(destPathReally+fileDirName,FileZip4jWorker.zipOperation.unZipFun);
            }
		}
	};
	
	/**
	 * Passes disposeZipOk's result to Util.setDialogDismiss, so whether the dialog closes follows
	 * whether the input was accepted.
	 */
	private DialogInterface.OnClickListener zipOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			boolean bResult = disposeZipOk();
			Util.setDialogDismiss(dialog, bResult);
		}
	};
	private DialogInterface.OnClickListener zipCancelListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */
		}
	};
	/**
	 * Full path of the archive to create, built in disposeZipOk; zipOperationBegin uses its parent
	 * as the destination, and the overwrite question leads back to it.
	 */
	private String mZipDestPath = null;
	/**
	 * Overwrite confirmed: the archive is built into the same mZipDestPath the question was about.
	 */
	private android.content.DialogInterface.OnClickListener overWriteOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			zipOperationBegin();
		}
	};
	private android.content.DialogInterface.OnClickListener overWriteCancelListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Cancel */			
			dialog.dismiss();
		}
	};
	/**
	 * Fallback password and archive name read by zipOperationBegin only when mPwdEt or mEditText
	 * is null; mPwd is cleared once it is used.
	 */
	private String mPwd = null;
	private String mZipName = null;
	/**
	 * Zip cancel: signals the worker and covers the screen with a non-cancelable "waiting" spinner
	 * until the zip success or failure message closes it.
	 */
	private ProgressDiag.onProgressCancel onZipProgressCancelWaiting = new ProgressDiag.onProgressCancel() {
		
		public void onCancel() {
			
			if(mFileZip4jWorker != null)
			{
				mFileZip4jWorker.onCancel();
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = ProgressDialog.show(mActivity, "",mActivity.getString(R.string.File_waiting), true, false);
				
			}
		}
	};
	private DialogInterface.OnClickListener deleteCancelListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		
			/* User clicked Cancel */
		}
	};
	/**
	 * Delete confirmed; DeletePrepare starts the worker on the current selection.
	 */
	private DialogInterface.OnClickListener deleteOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			DeletePrepare();
		}
	};
	private DialogInterface.OnClickListener newFileOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			boolean bResult = disposeNewFileOk();
			Util.setDialogDismiss(dialog, bResult);
		}
	}; 
	

	/**
	 * Returning true for every drag event consumes it, so the name field never takes text dropped
	 * onto it.
	 */
	private View.OnDragListener editEDragListener = new View.OnDragListener() {
		public boolean onDrag(View v, DragEvent event) {
			return true;
		}
	};
	
	/**
	 * Regular rename OK: false makes disposeRenameOk ask first when the extension would change.
	 */
	private DialogInterface.OnClickListener renameOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			boolean bResult =disposeRenameOk(false);		
	    	Util.setDialogDismiss(dialog, bResult);
		}
	};

	/**
	 * OK of the extension-change question: true skips that question and renames directly.
	 */
	private DialogInterface.OnClickListener fileExtChangeOkListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			boolean bResult = disposeRenameOk(true);
			Util.setDialogDismiss(dialog, bResult);
		}
	};
	
	/**
	 * Clearing mDialogview makes a size result that arrives later be ignored.
	 */
	private DialogInterface.OnClickListener attributeOkListener = new android.content.DialogInterface.OnClickListener() {
       public void onClick(DialogInterface dialog, int whichButton) {
    	   LogUtils.d("FileBrowser", "attributeOkListener");
    	   mDialogview = null;
       }
	};
   
	/**
	 * Set by selFileList when any selected path contains FileGlobal.sROOTFOLDER2; delete checks
	 * write access to that root only when this is true.
	 */
	private boolean mIsSelectedFilesInSd = false;
		
	/**
	 * Browses inside the archive set up by openFileForZip and reuses that worker. A folder entry
	 * becomes mCurrentDirectory and is listed (result in "update_unzipfunlistover"). A file entry
	 * is extracted for viewing (result in "update_unzipfunopentover"). Both runs use a cancelable
	 * spinner.
	 */
	public void openFileInZip(String path,boolean isDir){

		List<ListItem> zipPathList = new ArrayList<ListItem>();
		ListItem newItem = new ListItem(path, null);
		zipPathList.add(newItem);
		if(isDir) {
			
			mCurrentDirectory = path;
			if(mFileZip4jWorker != null)
			{
				mFileZip4jWorker.setZipOperation(FileZip4jWorker.zipOperation.listFun, zipPathList, null);
			}
		}
		else
		{
			// An archive stored inside the archive is not opened; only a toast is shown.
			if(isCompressFile(path))
			{
				Util.ToastFactory.getToast(mActivity,R.string.File_unsuport_nested_file_preview);
				return ;
			}

			mFileZip4jWorker.setZipOperation(FileZip4jWorker.zipOperation.openFile, zipPathList, null);
		}
		
		// Cancelling the spinner replaces it with a non-cancelable "waiting" one until the
		// worker's final message.
		mProgressDialog = ProgressDialog.show(mActivity,"",mActivity.getString(R.string.File_UnZip),true, true,new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				if(mFileZip4jWorker != null)
				{
					mFileZip4jWorker.onCancel();
				}
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = ProgressDialog.show(mActivity,"",mActivity.getString(R.string.File_waiting),true, false);
				LogUtils.d("FileBrowser", "unZiponProgressCancel enter");
			}
		});
		
		new FBProgressDialog(mActivity.getApplicationContext(), mFileZip4jWorker).start();

	}
	
	/**
	 * Replaces the selection with the archive alone and lists its top level. The archive path
	 * itself is passed as destination and becomes mCurrentDirectory for later openFileInZip calls.
	 */
	public void openFileForZip(String path) {
		FileGlobal.mSELFILELIST.clear();
		ListItem newItem = new ListItem(path, null);
		FileGlobal.mSELFILELIST.add(newItem);
		mCurrentDirectory = path;
		prepareUnZip(mCurrentDirectory, FileZip4jWorker.zipOperation.listFun);
	}
	
	/**
	 * Dialog for extracting selected entries of an open archive. The default destination is the
	 * parent folder of the given path, shown in its display form. UnzipSubDirOkListener converts
	 * it back before use.
	 */
	public void unZipSub(String path){
		
		LayoutInflater li = LayoutInflater.from(mActivity);
		View dialogview = li.inflate(R.layout.unzip_sub_dialog,null);
		mUnZipSubPathEt = (EditText) dialogview.findViewById(R.id.EditText_path);
		TextView textview = (TextView) dialogview.findViewById(R.id.TextView_path);
		textview.setText(mActivity.getString(R.string.File_path_tip));	

		String unzipDest = new File(path).getParent();
		String showPath = zipFilePathForShow(unzipDest);
		mUnZipSubPathEt.setText(showPath);

		// The chooser opens at the real form of whatever the field currently shows.
		mUnZipSubPathEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFilePathChoiceHolder != null) {
					mFilePathChoiceHolder = null;
				}
				mFilePathChoiceHolder = new FilePathChoiceHolder(mActivity,
						mHandler);
				mFilePathChoiceHolder.setFilePathInterface(filePathInterface);
				String openPath = mUnZipSubPathEt.getText().toString();
				String openPathReally = zipFilePathReally(openPath);
				mFilePathChoiceHolder.showDialogChoice(openPathReally, R.string.File_unzip_path);
			}
		});

		showAlertDiagCom(R.string.File_UnZip, 0, android.R.string.ok, android.R.string.cancel,
				dialogview, UnzipSubDirOkListener,
				cancelUnzipOkListener);
		
	}
	
	/**
	 * Dialog for extracting the selected archive. The destination field starts at currentDir in
	 * display form, and UnzipOkListener starts the extraction.
	 */
	public void unZip(String currentDir){
		
		LayoutInflater li = LayoutInflater.from(mActivity);
		View dialogview = li.inflate(R.layout.unzip_dialog,null);
		mUnZipPathEt = (EditText) dialogview.findViewById(R.id.EditText_path);
		TextView textview = (TextView) dialogview.findViewById(R.id.TextView_path);
		textview.setText(mActivity.getString(R.string.File_path_tip));	

		String showPath = zipFilePathForShow(currentDir);
		mUnZipPathEt.setText(showPath);

		mUnZipPathEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFilePathChoiceHolder != null) {
					mFilePathChoiceHolder = null;
				}
				mFilePathChoiceHolder = new FilePathChoiceHolder(mActivity,
						mHandler);
				mFilePathChoiceHolder.setFilePathInterface(filePathInterface);
				// Unlike the other two path fields, the chooser here always opens at currentDir,
				// not at the field's current value.
				mFilePathChoiceHolder.showDialogChoice(currentDir, R.string.File_unzip_path);
			}
		});

		showAlertDiagCom(R.string.File_UnZip, 0, android.R.string.ok, android.R.string.cancel,
				dialogview, UnzipOkListener, cancelUnzipOkListener);

	}

	/**
	 * Builds a fresh unzip worker over the current selection and starts it behind a non-cancelable
	 * "loading" spinner. For an extraction, the first "update_msg" from the worker swaps that
	 * spinner for a cancelable progress dialog.
	 */
	private void prepareUnZip(String destPath,FileZip4jWorker.zipOperation operation) {
		
		mFileZip4jWorker = new FileZip4jWorker(false);
		mFileZip4jWorker.setWorkItems(FileGlobal.mSELFILELIST);
		mFileZip4jWorker.setDestPath(destPath);
		mFileZip4jWorker.attachHandler(mHandler);

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mProgressDialog = ProgressDialog.show(mActivity, "",
				mActivity.getString(R.string.File_Loading), true, false);

		mFileZip4jWorker.setZipOperation(operation, FileGlobal.mSELFILELIST,
				null);
		new FBProgressDialog(mActivity.getApplicationContext(), mFileZip4jWorker).start();
	}

	/**
	 * Turns a real path into the label shown in path fields: the matching storage root is replaced
	 * by "<Local_Card>/<storage label>". With root R, "R/Download" becomes
	 * "<Local_Card>/<NativeMMC>/Download". Roots are tried in a fixed order, the first prefix that
	 * matches wins, and a path under no root gives "".
	 */
	private String zipFilePathForShow(String filePath) {
		String showText = "";
		String fileName = mActivity.getString(R.string.File_Local_Card) + "/";
		String sDirFolder = "";
		String sDirFolder2 = "";
		String sDirOtg = "";
		String sDirOtg2 = "";
		
		// This chain only builds the label for the matching root; the second chain below does the
		// replacement.
		if (filePath.startsWith(FileGlobal.sROOTFOLDER)) {

			sDirFolder = fileName + mActivity.getString(R.string.File_NativeMMC);

		} else if (filePath.startsWith(FileGlobal.sROOTFOLDER2)) {

			sDirFolder2 = fileName
					+ mActivity.getString(R.string.File_ExternelMMC);

		} else if (filePath.startsWith(FileGlobal.sROOTOTGPATH)) {

			sDirOtg = fileName + mActivity.getString(R.string.File_ExternelOTG);

		} else if (filePath.startsWith(FileGlobal.sROOTOTGPATH2)) {

			sDirOtg2 = fileName
					+ mActivity.getString(R.string.File_ExternelOTG) + "1";

		}
		
		if (filePath.startsWith(FileGlobal.sROOTFOLDER)) {
			showText = filePath.replaceFirst(FileGlobal.sROOTFOLDER,sDirFolder);
		} else if (filePath.startsWith(FileGlobal.sROOTFOLDER2)) {
			showText = filePath.replaceFirst(FileGlobal.sROOTFOLDER2,sDirFolder2);
		} else if (filePath.startsWith(FileGlobal.sROOTOTGPATH)) {
			showText = filePath.replaceFirst(FileGlobal.sROOTOTGPATH,sDirOtg);
		} else if (filePath.startsWith(FileGlobal.sROOTOTGPATH2)) {
			showText = filePath.replaceFirst(FileGlobal.sROOTOTGPATH2,sDirOtg2);
		}
		return showText;
	}
	
	/**
	 * Inverse of zipFilePathForShow. The second OTG label is checked before the first because the
	 * first is a prefix of it (it only adds "1"). Otherwise "<OTG>1/x" would become the first OTG
	 * root followed by "1/x". A label under no root gives "".
	 */
	private String zipFilePathReally(String filePath){
		String retPath = "";
		
		String sDirFolder = mActivity.getString(R.string.File_Local_Card) +"/" + mActivity.getString(R.string.File_NativeMMC);
		String sDirFolder2 = mActivity.getString(R.string.File_Local_Card) +"/" + mActivity.getString(R.string.File_ExternelMMC);
		String sDirOtg = mActivity.getString(R.string.File_Local_Card) +"/" + mActivity.getString(R.string.File_ExternelOTG);
		String sDirOtg2 = mActivity.getString(R.string.File_Local_Card) +"/" + mActivity.getString(R.string.File_ExternelOTG) + "1";
		
		if (filePath.startsWith(sDirFolder)) {
			retPath = filePath.replaceFirst(sDirFolder,FileGlobal.sROOTFOLDER);
		} else if (filePath.startsWith(sDirFolder2)) {
			retPath = filePath.replaceFirst(sDirFolder2,FileGlobal.sROOTFOLDER2);
		} else if (filePath.startsWith(sDirOtg2)) {
			retPath = filePath.replaceFirst(sDirOtg2,FileGlobal.sROOTOTGPATH2);
		} else if (filePath.startsWith(sDirOtg)) {
			retPath = filePath.replaceFirst(sDirOtg,FileGlobal.sROOTOTGPATH);
		}
		return retPath;
	}
		
	/**
	 * Zip dialog for the current selection. The name field gets a suggested name, the path field
	 * starts at currentDir in display form, and a checkbox shows the optional password field. With
	 * an empty selection it returns before the dialog is shown.
	 */
	public void zip(String currentDir) {
		
		LayoutInflater li = LayoutInflater.from(mActivity);
		View dialogview = li.inflate(R.layout.zip_dialog, null);
		
		mZipContentll = (LinearLayout) dialogview.findViewById(R.id.zip_ll);
		mZipContentll.setVisibility(View.VISIBLE);
		mPwdEt = (EditText) dialogview.findViewById(R.id.EditText_pwd);
		mPwdEt.setVisibility(View.GONE);
		mZipPathEt = (EditText) dialogview.findViewById(R.id.EditText_path);
		// Not focusable, so a tap reaches the click listener and opens the folder chooser instead
		// of the keyboard.
		mZipPathEt.setFocusable(false);
		mPwdCb = (CheckBox) dialogview.findViewById(R.id.CheckBox_pwd);
		// Unchecking clears the password, so zipOperationBegin then passes an empty string as the
		// password.
		mPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPwdEt.setVisibility(View.VISIBLE);
					mPwdEt.setFocusable(true);
					
					Util.showInputMethod(mActivity, mHandler,mPwdEt);
				} else {
					mPwdEt.getText().clear();
					mPwdEt.setVisibility(View.GONE);
				}
			}
		});
		
		((TextView) dialogview.findViewById(R.id.TextView_PROM)).setText(mActivity.getString(R.string.File_PleaseInputZN));
		((TextView) dialogview.findViewById(R.id.TextView_path)).setText(mActivity.getString(R.string.File_path_tip));
		mPwdCb.setText(mActivity.getString(R.string.File_pwd_cb_tip));
		
		String showText = "";
		String zipOpenPath = currentDir;
		showText = zipFilePathForShow(zipOpenPath);
		
		mZipPathEt.setText(showText);
		
		mZipPathEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFilePathChoiceHolder != null) {
					mFilePathChoiceHolder = null;
				}
				// Hides the name field's keyboard 10 ms later on a timer thread, just before the
				// chooser appears.
				TimerHideKeyboard(mEditText);
				mFilePathChoiceHolder = new FilePathChoiceHolder(mActivity,
						mHandler);
				mFilePathChoiceHolder.setFilePathInterface(filePathInterface);
				
				String openPath = mZipPathEt.getText().toString();
				openPath = zipFilePathReally(openPath);				
				
				mFilePathChoiceHolder.showDialogChoice(openPath,R.string.File_zip_path);
			}
		});

		mEditText = (EditText) dialogview.findViewById(R.id.EditText_PROM);
		mEditText.setOnDragListener(editEDragListener);
		// Done or Enter submits like OK. The dialog is finished only if myAlertDiagCom is still
		// the zip dialog. When the archive already exists, disposeZipOk has just replaced it with
		// the overwrite question, which must stay open.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					AlertDiagCom zipDiag = myAlertDiagCom;
					boolean bResult = disposeZipOk();
					if(bResult && zipDiag != null && zipDiag == myAlertDiagCom){
						myAlertDiagCom.finish();
					}
						Util.hideInputKeyboard(mActivity);
					
					return true;
				}
				return false;
			}
		});

		// Suggested name: a fixed label for several items, the folder name for one folder, and the
		// file name up to its last dot for one file. For example, "report.pdf" becomes "report",
		// and "README" stays "README".
		if(FileGlobal.mSELFILELIST.size()>1)
		{
			mEditText.setText(mActivity.getString(R.string.File_zip));
		}
		else
		{			
			if (FileGlobal.mSELFILELIST.size() == 0) {
				return ;
			}
			
			String fileName = FileGlobal.mSELFILELIST.get(0).getText();
			
			if (FileGlobal.mSELFILELIST.get(0).getIsDir()) {
				mEditText.setText(fileName);
			} else {
				int i = fileName.lastIndexOf('.');
				if (i >= 0 && i <= fileName.length()) {
					mEditText.setText(fileName.substring(0,i));
				} else {
					mEditText.setText("");
					if (i < 0) {
						mEditText.setText(fileName);
					}
				}			
			}
		}
		
		// EditText text is Editable and so Spannable; this puts the cursor after the suggested
		// name.
		CharSequence text = mEditText.getText();
		if (text != null) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		
		Util.showInputMethod(mActivity, mHandler,mEditText);
		
		showAlertDiagCom(R.string.File_zip, 0, android.R.string.ok, android.R.string.cancel, dialogview,zipOkListener, zipCancelListener);
	}

	/**
	 * Returns true when the destination path contains the full path of any selected folder, e.g.
	 * folder "/a/b" with destination "/a/b/c". The archive would then be written inside a folder
	 * it is packing. Selected files are not checked.
	 */
	private boolean checkZipPath(String zipPath) {
		boolean bRet = false;
		for (ListItem item : FileGlobal.mSELFILELIST){
			if(item.getIsDir()){
				if(!TextUtils.isEmpty(zipPath) && zipPath.contains(item.getCompleteText())){
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Checks the zip dialog, in order: the name is not empty; the destination is not inside a
	 * selected folder; the name has no forbidden characters; it is at most 251 bytes; the
	 * destination is writable. It then either asks about overwriting or starts the zip. It returns
	 * true only in those last two cases, so the dialog stays open after any rejected input.
	 */
	private boolean disposeZipOk() {
		boolean bResult = false;
		Util.hideInputKeyboard(mActivity);
		String value = mEditText.getText().toString().trim();
		String msg = null;
		
		if (TextUtils.isEmpty(value)) {
			Util.ToastFactory.getToast(mActivity, R.string.FileName_empty);
		}else {
			String zipPath = zipFilePathReally(mZipPathEt.getText().toString());
			if(checkZipPath(zipPath)){
				Toast.makeText(mActivity, R.string.file_zip_dest_path_warning, Toast.LENGTH_SHORT).show();
			}else{
				boolean bIsCorrectValue = FileStr.isCorrectPath(value);
				if(bIsCorrectValue == false) {
					msg = mActivity.getString(R.string.File_NameError) + "(\\:*?\"<>|/)";
					Util.ToastFactory.getToast(mActivity, msg);
				} else {

					if(bIsCorrectValue == true
							&& value.getBytes().length != 0) {

						if(value.getBytes().length>251) {
							Util.ToastFactory.getToast(mActivity, R.string.File_NameTooLong);
						} else {
							
							if (!FileUtil.canWrite(zipPath, mActivity)) {
								mActivity.sendBroadcast(new Intent("action_file_sd_root"));
							} else {
								// Example: destination "/x/Docs" and name "photos" give
								// "/x/Docs/photos.zip".
								mZipDestPath = new String(zipPath+"/"+value+".zip");
								if(isExists(mZipDestPath)) {
									overwriteZipAsk();
									bResult = true;
								} else if(mPwdEt.getText().toString().contains(" ")){
									Util.ToastFactory.getToast(mActivity, R.string.zip_password_tip); 
								} else { 
									mHighLightName = value + ".zip";
									zipOperationBegin();
									bResult = true;
								}
							}
						}
					 } else {
						 Util.ToastFactory.getToast(mActivity,R.string.File_FileNameError);
					 }
				}
			}
		 }
		
		return bResult;
	}

	private void overwriteZipAsk() {

		showAlertDiagCom(R.string.File_overwriteTitle, R.string.File_overwriteCon, android.R.string.ok,
				android.R.string.cancel, null, overWriteOkListener,
				overWriteCancelListener);

	}

	/**
	 * Starts the zip. A new worker packs the selection into the parent of mZipDestPath. The
	 * password comes from the password field (mPwd if that field is null), and the trimmed name
	 * field gives the archive name. Cancel shows a waiting spinner, and the result arrives as
	 * "update_zipSuccess" or "update_zipFail".
	 */
	private void zipOperationBegin() {
		
		mFileZip4jWorker = new FileZip4jWorker(true);
		mFileZip4jWorker.setWorkItems(FileGlobal.mSELFILELIST);
		mFileZip4jWorker
				.setDestPath(new File(mZipDestPath).getParent());
		
		if (mPwdEt != null) {

			mFileZip4jWorker.setPassWord(mPwdEt.getText().toString());

		} else if (mPwd != null) {

			mFileZip4jWorker.setPassWord(mPwd);
			mPwd = null;
		}

		if (mEditText != null) {

			mFileZip4jWorker.setZipName(mEditText.getText().toString().trim());

		} else if (mZipName != null) {

			mFileZip4jWorker.setZipName(mZipName);
		}

		mFileZip4jWorker.attachHandler(mHandler);
		mProDiagEx = new ProgressDiagEx(mActivity,mActivity.getString(R.string.File_zip));
		mProDiagEx.setOnProgressCancel(onZipProgressCancelWaiting);
		mProDiagEx.showProgressDiag();
		new FBProgressDialog(mActivity.getApplicationContext(),mFileZip4jWorker).start();

	}

	/**
	 * Asks before deleting the selection. If the selection touches the sROOTFOLDER2 storage and
	 * that root is not writable, only the "action_file_sd_root" broadcast is sent.
	 */
	public void delete() {

		if(mIsSelectedFilesInSd && !FileUtil.canWrite(FileGlobal.sROOTFOLDER2, mActivity))
		{
			mActivity.sendBroadcast(new Intent("action_file_sd_root"));
		}else{
			int okId = Util.getOkId();
			int cancelId = Util.getCancelId();
			View v = null;
			int titleId = R.string.File_deleteaskTitle;
			int viewId = R.string.File_deleteaskCon;

			showAlertDiagCom(titleId, viewId, okId, cancelId, v, deleteOkListener,deleteCancelListener);
		}
	}	
	
	/**
	 * Every dialog in this class goes through here, which keeps at most one AlertDiagCom alive; a
	 * viewId or cancelId of 0 is passed on to setInfo unchanged.
	 */
	private void showAlertDiagCom(int titleId, int viewId, int okId,
			int cancelId, View v, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (myAlertDiagCom != null) {
			myAlertDiagCom.finish();
		}
		myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(titleId, viewId, okId, cancelId);
		myAlertDiagCom.setView(v);
		myAlertDiagCom.setBtn(okListener,cancelListener);
		myAlertDiagCom.show();

	}

	/**
	 * Same as the overload above, plus the back-key behaviour flag for the password prompt.
	 */
	private void showAlertDiagCom(int titleId, int viewId, int okId,
			int cancelId, View v, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener, boolean keyBackNeg) {
		if(myAlertDiagCom != null){
			myAlertDiagCom.finish();
		}

		myAlertDiagCom = new AlertDiagCom(mActivity);

		myAlertDiagCom.setInfo(titleId, viewId, okId, cancelId);
		myAlertDiagCom.setIsKeyBackNeg(keyBackNeg);

		myAlertDiagCom.setView(v);
		myAlertDiagCom.setBtn(okListener, cancelListener);
		myAlertDiagCom.show();
	}

	/**
	 * Runs the delete worker on the selection behind a cancelable progress dialog, then tells the
	 * listener that deletion began. Completion arrives as "update_over" like a paste.
	 */
	private void DeletePrepare() {
		
		mFileDeleteWorker = new FileDeleteWorker();
		mFileDeleteWorker.setWorkItems(FileGlobal.mSELFILELIST);
		mFileDeleteWorker.attachHandler(mHandler);
		mProDiagEx = new ProgressDiagEx(mActivity,mActivity.getString(R.string.File_delete));
		mProDiagEx.setOnProgressCancel(new ProgressDiag.onProgressCancel() {
			
			public void onCancel() {
				if (mFileDeleteWorker != null) {
					mFileDeleteWorker.onCancel();
				}
			}
		});
		mProDiagEx.showProgressDiag();
		new FBProgressDialog(mActivity,mFileDeleteWorker).start();

		if(mListener != null)
		{
			mListener.onFileDeleteStart();
		}		
	}
	
	/**
	 * Password prompt shown on message 8 from the unzip worker. OK goes to pwdUnzipOkListener and
	 * Cancel aborts the unzip. The back-key flag starts false and is set to false again on every
	 * touch of the field.
	 */
	private void showPwdDialog() {
		LayoutInflater li = LayoutInflater.from(mActivity);
		View pwdView = li.inflate(R.layout.pwd_dialog, null);
		mUnZipPwdEt = (EditText) pwdView.findViewById(R.id.Et_unzip_pwd);
		mUnZipPwdEt.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				myAlertDiagCom.setIsKeyBackNeg(false);
				return false;
			}
		});
		TextView pwdTv = (TextView) pwdView.findViewById(R.id.Tv_tip_pwd);
		pwdTv.setText(mActivity.getResources().getString(R.string.File_pwd_tip));
		Util.showInputMethod(mActivity, mHandler,mUnZipPwdEt);
		showAlertDiagCom(R.string.File_UnZip, 0, android.R.string.ok,
				android.R.string.cancel, pwdView, pwdUnzipOkListener,
				cancelUnzipOkListener, false);
	}
	
	/**
	 * Closes both progress dialogs; the text "cancel" means the run was stopped, so no file is
	 * passed to onFileZipOpenFile.
	 */
	private void disposeHandleMsgUpdateUnZipOpenOver(String filePath)
	{
		LogUtils.d("FileBrowser", "handleMessage UPDATEUNZIPFUNOPEN_OVER");
		if(mProDiagEx != null)
		{
			mProDiagEx.showProgress(false);
		}
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(filePath.equals("cancel"))
		{
			return;
		}
		if (mListener != null) {
			mListener.onFileZipOpenFile(filePath);
		}
	}
	
	/**
	 * Zip failed: closes both dialogs and reports onFileZip(false, text).
	 */
	private void disposeHandleMsgUpdateZipFail(String text)
	{
		if(mProDiagEx != null)
		{
			mProDiagEx.showProgress(false);
		}
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mListener != null) {
			mListener.onFileZip(false,text);
		}
	}
	
	/**
	 * Extraction failed: closes both dialogs and reports onFileUnZip(false, text).
	 */
	private void disposeHandleMsgUpdateUnzipFail(String text)
	{
		LogUtils.d("FileBrowser", "handleMessage UPDATEUNZIP_FAIL");
		if (mProDiagEx != null) {
			mProDiagEx.showProgress(false);
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mListener != null) {
			mListener.onFileUnZip(false, text);
		}
	}
	
	/**
	 * Sub-entry extraction finished: closes both dialogs and reports onFileUnZipSub(true, text).
	 */
	private void disposeHandleMsgUpdateUnZipSubOver(String text)
	{
		LogUtils.d("FileBrowser", "handleMessage UPDATEUNZIPFUNSUB_OVER");
		if(mProgressDialog != null)
    			{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mProDiagEx != null) {
			mProDiagEx.showProgress(false);
		}
		if (mListener != null) {
			mListener.onFileUnZipSub(true, text);
		}
	}
	
	/**
	 * Full extraction finished: closes both dialogs and reports onFileUnZip(true, text).
	 */
	private void disposeHandleMsgUpdateUnzipOver(String text)
	{
		LogUtils.d("FileBrowser", "handleMessage UPDATEUNZIP_OVER");

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mProDiagEx != null) {
			mProDiagEx.showProgress(false);
		}

		if (mListener != null) {
			mListener.onFileUnZip(true, text);
		}
	}
	
	/**
	 * Listing finished. "cancel" calls onFileZipListCancel. Otherwise the worker's result list is
	 * passed on, or an empty list when the worker has none. If no worker exists, no callback is
	 * made at all.
	 */
	private void disposeHandleMsgUpdateUnZipListOver(String  text)
	{
		LogUtils.d("FileBrowser", "handleMessage UPDATEUNZIPFUNLIST_OVER");
		if(mProDiagEx != null)
		{
			mProDiagEx.showProgress(false);
		}
		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(text.equals("cancel"))
		{
			if(mListener != null)
			{
				mListener.onFileZipListCancel();
			}
		}
		else
		{
			if(mFileZip4jWorker != null)
			{
				List<ListItem> operateList = mFileZip4jWorker.getResultList();
				if(operateList != null)
				{
					if(mListener != null) {
						mListener.onFileZipList(operateList);
					}
				} else {
					if (mListener != null) {
						mListener.onFileZipList(new ArrayList<ListItem>());
					}
				}
				
				
			}
		}
	}	
	
	/**
	 * Each call creates its own Timer, whose thread hides the keyboard of v after 10 ms if an
	 * input method is active.
	 */
	private void TimerHideKeyboard(final View v){
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						                    
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
	}

    	}, 10);  
		
	}
	
	/**
	 * True for the archive formats that FileStr recognises; openFileInZip uses it to refuse nested
	 * archives.
	 */
	private boolean isCompressFile(String fileName) {
		
		return FileStr.isZipFile(fileName) || FileStr.isRarFile(fileName)
				|| FileStr.is7zFile(fileName) || FileStr.isTarFile(fileName)
				|| FileStr.isJarFile(fileName);
	}
		
	/**
	 * New-folder dialog for currentDir, opened only when that directory is writable. The prefilled
	 * default name is fully selected so typing replaces it. Done/Enter and OK both go through
	 * disposeNewFileOk.
	 */
	public void newFolder(String currentDir) {
		mCurrentDirectory = currentDir;
		if (!FileUtil.canWrite(mCurrentDirectory, mActivity)) {
			mActivity.sendBroadcast(new Intent("action_file_sd_root"));
		} else {
			LayoutInflater li = LayoutInflater.from(mActivity);
			View dialogview = li.inflate(R.layout.dialog, null);
			final TextView msg = ((TextView) dialogview.findViewById(R.id.TextView_PROM));
			msg.setText(mActivity.getResources().getString(R.string.File_PleaseInputFT));
			msg.setVisibility(View.GONE);
			
			mEditText = ((EditText) dialogview.findViewById(R.id.EditText_PROM));
			mEditText.setHint(R.string.File_newFolderTitle);
			String fileText = mActivity.getResources().getString(R.string.File_newFolder);
			mEditText.setText(fileText);
			mEditText.setSelection(0, fileText.length()); // select all

			 mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				 
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					
					boolean bResult = disposeNewFileOk();
					if (bResult) {
						if (myAlertDiagCom != null) {
							myAlertDiagCom.finish();
						}
					}
					Util.hideInputKeyboard(mActivity);
					return true;
				}
				return false;
			 }
		});

			Util.showInputMethod(mActivity, mHandler,mEditText);
			
			showAlertDiagCom(R.string.File_newFolder, 0, android.R.string.ok, android.R.string.cancel,dialogview, newFileOkListener, null);
		}
	}
	
	/**
	 * Checks the folder name: not empty, at most 255 bytes, no forbidden characters, not an
	 * existing entry. Then it creates the folder as mCurrentDirectory + "/" + name, e.g. "/x" and
	 * "Photos" give "/x/Photos". A result toast follows every check that passes the character
	 * test. It returns true only when the folder was created and the listener was told.
	 */
	private boolean disposeNewFileOk(){
		String value = mEditText.getText().toString().trim();
		boolean bIsCorrectValue;
		boolean bResult = false; // dialog result
		int resultId = R.string.File_newfolderFail;
		if (TextUtils.isEmpty(value)) {
			String msg = mActivity.getResources().getString(R.string.DirName_empty);
			Util.ToastFactory.getToast(mActivity, msg);
		} else {
			int llen = value.getBytes().length;
			if (llen > 255) {
				Util.ToastFactory.getToast(mActivity, R.string.File_NameTooLong);
			} else {
				bIsCorrectValue = FileStr.isCorrectPath(value);
				if(bIsCorrectValue == false) {
					String msg = mActivity.getResources().getString(R.string.File_NameError)+ "(\\:*?\"<>|/)";
					Util.ToastFactory.getToast(mActivity,msg);
				} else {
					LogUtils.d("FileBrowser","newFileOkListener value length = " + value.getBytes().length);
					String filePath = mCurrentDirectory + "/" + value;
					if(isExists(filePath)) {
						resultId = R.string.File_file_name_exist;
					} else if (bIsCorrectValue && llen <= 255) {
						if (newDir(filePath,mActivity)) {
							resultId = R.string.File_newfolderOk;
							if(mListener != null)
							{
								mListener.onFileNewOk(filePath);
							}
							bResult = true;
						}
					}
					Util.ToastFactory.getToast(mActivity, resultId);
				}
			}
		}
		return bResult;
	}	
	
	/**
	 * Static rename of any path, without dialog or media update.
	 */
	public static boolean rename(String src, String dest,Context ctx) {
		return FileUtil.renameFolder(new File(src), new File(dest),ctx);
	}
	
	/**
	 * Rename dialog for the first selected item; it does nothing for an empty selection. Only the
	 * part before the extension is selected, so "song.mp3" highlights "song". An unwritable
	 * location only sends the "action_file_sd_root" broadcast.
	 */
	public void rename() {
		LayoutInflater li = LayoutInflater.from(mActivity);
		View dialogview = li.inflate(R.layout.dialog, null);
		((TextView) dialogview.findViewById(R.id.TextView_PROM)).setVisibility(View.GONE);
		if ((FileGlobal.mSELFILELIST == null)|| FileGlobal.mSELFILELIST.size() <= 0) {
			return;
		}
		if (!FileUtil.canWrite(FileGlobal.mSELFILELIST.get(0).getCompleteText(),mActivity)) {
			mActivity.sendBroadcast(new Intent("action_file_sd_root"));
		} else {
			mEditText = ((EditText) dialogview.findViewById(R.id.EditText_PROM));
			mEditText.setText(FileGlobal.mSELFILELIST.get(0).getText());
			mEditText.setSelection(0, FileStr.getFileNameNoExt(FileGlobal.mSELFILELIST.get(0).getText()).length()); // select name
			mEditText.setOnDragListener(editEDragListener);

			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
						
						boolean bResult = disposeRenameOk(false);
						if (bResult) {
							if (myAlertDiagCom != null) {
								myAlertDiagCom.finish();
							}
						}
						
						Util.hideInputKeyboard(mActivity);
						return true;
					}
					return false;
					
				}
				
			});
			
			Util.showInputMethod(mActivity, mHandler,mEditText);
			showAlertDiagCom(R.string.File_rename, 0, android.R.string.ok,android.R.string.cancel, dialogview, renameOkListener, null);
		}
		
	}
		
	
	/**
	 * The question's dialog has no view of its own, so mEditText still holds the rename field when
	 * its OK calls disposeRenameOk(true).
	 */
	private void showFileExtChangeAlert(){
	
		showAlertDiagCom(R.string.confirm_rename, R.string.msg_rename_ext, android.R.string.ok, android.R.string.cancel, null, fileExtChangeOkListener, null);
	}

	
	/**
	 * Renames the first selected item to the trimmed field text in the same folder. If the
	 * extension would change and bExtAlert is false, it shows the extension question and returns
	 * true so the rename dialog closes. That question's OK then calls this again with true. After
	 * that come the character check, the 255-byte limit and the name-taken check.
	 */
	private boolean disposeRenameOk(boolean bExtAlert) {
		boolean bResult = false;
		String value = mEditText.getText().toString().trim();
		String filePath = FileGlobal.mSELFILELIST.get(0).getCompleteText();

		File item = new File(filePath);
		if(!item.exists()) { // check if exsit
			Util.ToastFactory.getToast(mActivity,R.string.File_FileNoExist);
			bResult = false;
		} else {
			String destFilePath = item .getParent() + "/" + value;
			if(!TextUtils.isEmpty(value) && !bExtAlert && FileStr.isExtensionChange(destFilePath,filePath)){
				showFileExtChangeAlert();
				bResult = true;
			} else if(!TextUtils.isEmpty(value) && !FileStr.isEmptyName(value, filePath)) {
				boolean bIsCorrectValue = FileStr.isCorrectPath(value);
					if (!bIsCorrectValue) {
						String msg = mActivity.getResources().getString(R.string.File_NameError)+ "(\\:*?\"<>|/)";
						Util.ToastFactory.getToast(mActivity, msg);
						bResult = false;
					} else {
						if(value.getBytes().length > 255){
							Util.ToastFactory.getToast(mActivity,R.string.File_NameTooLong);
							bResult = false;
						}else if (isExists(destFilePath)) { // check if has exsit
							Util.ToastFactory.getToast(mActivity,R.string.File_file_name_exist);
							
						}else if(bIsCorrectValue) {
							// Only after the file system rename succeeds does FBRenameThread
							// update the media store entries with mMediaStoreHelper.
							if (FileUtil.renameFolder(item,new File(destFilePath), mActivity)) {
								
								FBRenameThread renameThread = new FBRenameThread(filePath, destFilePath, mMediaStoreHelper);
								renameThread.start();
								bResult = true;
								
								if (mListener != null) {
									mListener.onFileRenameOk(destFilePath);
								}
							} else {
								Util.ToastFactory.getToast(mActivity, R.string.File_RenameFail);
							}
						
						}
					
					}
					
			} else{
				
				String msg = mActivity.getResources().getString(R.string.FileName_empty);
				Util.ToastFactory.getToast(mActivity, msg);
				bResult = false;
			}
		}
		return bResult;
	}
	
	/**
	 * Asks the launcher, by the INSTALL_SHORTCUT broadcast, to add a home-screen shortcut named
	 * after the last path part. The shortcut reopens the app's main activity with the path in the
	 * "file_path" extra. An empty path does nothing.
	 */
	public void addShortCut(String shortcutPath) {
		if(TextUtils.isEmpty(shortcutPath)) {
			return;
		}
		File f = new File(shortcutPath);
		Intent intentAddShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, f.getName());
		intentAddShortcut.putExtra("duplicate", false);// disallow duplicate shortcuts
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mActivity, R.drawable.file_folder_short_cut);
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes);
		Intent intentLauncher = new Intent();
		intentLauncher.setAction("com.lenovo.filebrowser.ENTER_SPECIFICPATH");
		intentLauncher.setClassName("com.lenovo.FileBrowser","com.lenovo.FileBrowser.activities.FileBrowserMain");			
		intentLauncher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intentLauncher.putExtra("file_path", shortcutPath);
		intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intentLauncher);
		mActivity.sendBroadcast(intentAddShortcut);	
			
	}

	/**
	 * Shares the selection through the system chooser. With several items, folders are skipped and
	 * the list stops at 200 files with a toast. Any OMA DRM content blocks the whole send. With
	 * one item, a folder is refused and an unknown type is sent as "application/zip". An empty
	 * selection does nothing.
	 */
	public void send(Activity mActivity){ 
		boolean bForbidden = false;
		Intent intent = new Intent();
		if(FileGlobal.mSELFILELIST.size() > 1){
			
			LogUtils.d("FileBrowser", "Share multiple files");
				ArrayList<Parcelable> sendList = new ArrayList<Parcelable>();

				final int MAX_SEND_FILE_SIZE = 200;
				int itemsSize = FileGlobal.mSELFILELIST.size();

				for (int i = 0; i < itemsSize; i++) {
					if (FileGlobal.mSELFILELIST.get(i).getIsDir()) {
						continue;
					} else {

						String filePath = new String(FileGlobal.mSELFILELIST.get(i).getCompleteText());
						String sendType = FileStr.getMimeType(mActivity,filePath);
						
						if (sendType != null && sendType.startsWith("application/vnd.oma.drm.content")) {
							bForbidden = true;
						}

						sendList.add(Uri.fromFile(new File(filePath)));

						// The cap is checked after adding, so the 200th file is still included
						// when the loop stops.
						if (sendList.size() >= MAX_SEND_FILE_SIZE) {
							Util.ToastFactory.getToast(
									mActivity,
									mActivity.getString(
											R.string.too_many_attachments,
											MAX_SEND_FILE_SIZE,
											MAX_SEND_FILE_SIZE));
							break;
						}
					}
				}

				if (sendList.size() <= 0) {
					Util.ToastFactory.getToast(mActivity,R.string.File_SendFail_nofile);
					return;
				}	

			if(bForbidden == false) {				
				intent = new Intent();
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				// The shared type comes from the whole selection, folders included, though only
				// files are in the stream list.
				intent.setType(FileStr.getMultipleMimeType(mActivity,FileGlobal.mSELFILELIST));
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,sendList);
				
				try {
					mActivity.startActivity(intent);
				} catch (Exception e) {
					Log.e("FileBrowser", "Cannot find any activity", e);
				}	
				
			} else {
				
				Util.ToastFactory.getToast(mActivity,R.string.drm_forwardforbidden_message);
			}		
			return;
		}
		
		if(FileGlobal.mSELFILELIST.size() == 1){
		
			String filePath = new String(FileGlobal.mSELFILELIST.get(0).getCompleteText());
			File sendFile = new File(filePath);
			if(sendFile.isDirectory()) {
				Util.ToastFactory.getToast(mActivity,R.string.File_SendFail_nofile);
			} else {
				Uri fileUri = Uri.fromFile(sendFile);		
				String sendType = FileStr.getMimeType(mActivity,filePath);	
				
				if(bForbidden == false) {
					
					intent.setAction(Intent.ACTION_SEND);			
					
					if (TextUtils.isEmpty(sendType)
							|| sendType.equals("unknown_ext_null_mimeType")
							|| sendType.equals("unknown_ext_mimeType")) {
						sendType = "application/zip";
					}
					intent.setType(sendType);	
					intent.putExtra(Intent.EXTRA_STREAM, fileUri);
					try {
						mActivity.startActivity(intent);
					} catch (Exception e) {
						Log.e("FileBrowser", "Cannot find any activity", e);
					}
				} else {
					
					Util.ToastFactory.getToast(mActivity,R.string.drm_forwardforbidden_message);
				}
			}
		}
	}
	
	/**
	 * Properties dialog for the selection. The size reads "waiting" until FBGetListSizeThread
	 * posts "update_getsizeover". Any earlier size thread is flagged before the new one starts.
	 * Time and path appear only for a single item, and with an empty selection the type text is
	 * null and the path row is hidden.
	 */
	public void attr(boolean bIsLocal){
		String text = null;
		String locationpath = null;

		mDialogview = LayoutInflater.from(mActivity).inflate(R.layout.attribute_dlg, null);			
		if(FileGlobal.mSELFILELIST.size() >= 1)
		{
			String Size = mActivity.getString(R.string.File_waiting);
			text = new String(mActivity.getString(R.string.File_AttrSize) + " " + Size);
			
			((TextView)mDialogview.findViewById(R.id.attribute_size)).setText(text);
			
			if(mFBGetListSizeThread != null)
			{
				mFBGetListSizeThread.setFlag(true);
			}
			mFBGetListSizeThread = new FBGetListSizeThread(FileGlobal.mSELFILELIST,mHandler,mActivity);
			mFBGetListSizeThread.start();
			
			if(FileGlobal.mSELFILELIST.size() > 1)
			{
				text = mActivity.getString(R.string.File_AttrMul);
			}
			else
			{
				if(FileGlobal.mSELFILELIST.get(0).getIsDir() == true)
				{							
					text = mActivity.getString(R.string.File_AttrFolder);
				}
				else
				{
					text = mActivity.getString(R.string.File_AttrFile);
				}
			}
			
			
			if(FileGlobal.mSELFILELIST.size() == 1)
			{			
				String time = FileStr.timeToString(FileGlobal.mSELFILELIST.get(0).getTime());
				time = new String(mActivity.getString(R.string.File_AttrTime) + " " + time);
				((TextView)mDialogview.findViewById(R.id.attribute_time)).setText(time);
				
				locationpath = mActivity.getString(R.string.File_AttrPath) + " ";
			}
		}
		
		((TextView)mDialogview.findViewById(R.id.attribute_type)).setText(text);
				
		if(!TextUtils.isEmpty(locationpath)){	
		    TextView textview = (TextView)mDialogview.findViewById(R.id.attribute_path);
			locationpath = mActivity.getString(R.string.File_AttrPath) + " ";
		
			// A local item shows its path as plain text. Otherwise the path is an underlined link
			// that jumps to the item in the file list.
			if(bIsLocal == true)
			{
				locationpath = locationpath + Util.getCommonPath(mActivity, FileGlobal.mSELFILELIST.get(0).getCompleteText());
				textview.setText(locationpath);
				textview.setOnClickListener(null);
				textview.setClickable(false);
			}
			else
			{
				int len1 = locationpath.length();
				String value = FileGlobal.mSELFILELIST.get(0).getCompleteText();
				String value1 = Util.getCommonPath(mActivity, value);
				textview.setClickable(true);
				textview.append(locationpath);
				// The link text is the readable path from Util.getCommonPath, while the tag keeps
				// the real path that the click handler uses.
				textview.append(Html.fromHtml("<a href="+len1+" ><u>"+value1+"</u></a>"));
				textview.setTag(value);
				textview.setOnClickListener(new View.OnClickListener() {
					
					// On tap the dialog closes, the item is marked for highlighting, and an
					// "update_enter_path" broadcast carries the folder itself or a file's parent
					// folder. An activity other than the main list then finishes.
					public void onClick(View arg0) {
						if(myAlertDiagCom != null){
							myAlertDiagCom.finish();
						}
						TextView textview = (TextView)arg0;
						String path = (String)textview.getTag();
						
						if(isExists(path))
						{
							FileGlobal.sFileHighLightPath = path;
							if(isDirectory(path))
							{
								mActivity.sendBroadcast(new Intent("update_enter_path",Uri.fromFile(new File(path))));
							}
							else
							{
								File parent = new File(path).getParentFile();
								mActivity.sendBroadcast(new Intent("update_enter_path",Uri.fromFile(parent)));

							}
							
							if (!(mActivity instanceof FileBrowserMain)) {
								mActivity.finish();	
							}
							
						}
						else
						{
							Util.ToastFactory.getToast(mActivity,R.string.File_FileNoExist);
						}
						
					}
				});
			}
			

		}else{	
			((TextView)mDialogview.findViewById(R.id.attribute_path)).setVisibility(View.GONE);
		}
		
		showAlertDiagCom(R.string.File_attr, 0, android.R.string.ok, 0, mDialogview,
				attributeOkListener, null);

	}
	
	/**
	 * Replaces the shared selection with clones of the selectable items and records their list
	 * positions in FileGlobal.mSELFILEPOS. It also sets mIsSelectedFilesInSd when any path
	 * contains FileGlobal.sROOTFOLDER2. Exceptions are swallowed, so the selection may stop at the
	 * item that failed.
	 */
	public void selFileList(List<ListItem> filelist) {
		FileGlobal.mSELFILELIST.clear();
		FileGlobal.mSELFILEPOS.clear();
		try {
			ListItem item;
			ListItem newItem;
			int itemsSize = filelist.size();
			mIsSelectedFilesInSd = false;
			for (int i = 0; i < itemsSize; i++) {
				if (filelist.get(i).isSelectable()) {
					item = filelist.get(i);
					newItem = (ListItem) item.clone();
					if(!mIsSelectedFilesInSd && FileGlobal.sROOTFOLDER2 != null && newItem.getCompleteText().contains(FileGlobal.sROOTFOLDER2))
					{
						mIsSelectedFilesInSd = true;
					}
					FileGlobal.mSELFILELIST.add(newItem);
					FileGlobal.mSELFILEPOS.add(i);
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Callbacks from worker results, all made on mHandler's thread; the boolean flags tell success
	 * from failure.
	 */
	public interface fileOperateListener
	{
		public void onFileNewOk(String filePath);
		public void onFileOperateDone(String filePath);
		public void onFileZip(boolean sucess,String destPath);
		public void onFileZipList(List<ListItem> operateList);
		public void onFileZipListCancel();
		public void onFileZipOpenFile(String filePath);
		public void onFileDeleteStart();
		public void onFileUnZip(boolean sucess,String destPath);
		public void onFileUnZipSub(boolean sucess,String destPath);
		public void onFileRenameOk(String destPath);
	}
	
	private enum menuType{
		FILE_TYPE_NATIVE,
		FILE_TYPE_WIFI,
		FILE_TYPE_BT,
		FILE_TYPE_FTP		
	}


	public static String redusePathPrefix(String path)
	{
		String newPath;

		if(path.startsWith(sPATHPREFIXNATIVE)){

			newPath = path.substring(sPATHPREFIXNATIVE.length(), path.length());
			newFileType = menuType.FILE_TYPE_NATIVE;
		}else if(path.startsWith(sPATHPREFIXWIFI)){

			newPath = path.substring(sPATHPREFIXWIFI.length(), path.length());
			newFileType = menuType.FILE_TYPE_WIFI;
		}else if(path.startsWith(sPATHPREFIXBT)){

			newPath = path.substring(sPATHPREFIXBT.length(), path.length());
			newFileType = menuType.FILE_TYPE_BT;
		}else if(path.startsWith(sPATHPREFIXFTP)){

			newPath = path.substring(sPATHPREFIXFTP.length(), path.length());
			newFileType = menuType.FILE_TYPE_FTP;
		}else{

			newPath = path;
			newFileType = menuType.FILE_TYPE_NATIVE;
		}

		return newPath;
	}

	
	/**
	 * Only native paths get an object; the other types give null. The helpers below call straight
	 * through to the result, so they accept only native or unprefixed paths.
	 */
	public static FileEx getFileObject(String path)
	{
		String newPath;

		newPath = redusePathPrefix(path);

		FileEx newFile = null;

		switch(newFileType){

		case FILE_TYPE_NATIVE:
			newFile = new FileExNative(newPath);
			break;
		default:
			break;
		}

		return newFile;
	}
	
	/**
	 * These helpers each build a fresh FileEx for the path and return its answer for that one
	 * query.
	 */
	public static String[] list(String path)
	{
		FileEx fileBuf = getFileObject(path);
		return fileBuf.list();

	}
	
	public static List<FileEx.fileInfo> list2(String path,boolean bfullInfo){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.list2(bfullInfo);
	}
		
	public static boolean isDirectory(String path)
	{
		FileEx fileBuf = getFileObject(path);
		return fileBuf.isDirectory();

	}
	
	public static boolean isFile(String path)
	{
		FileEx fileBuf = getFileObject(path);
		return fileBuf.isFile();

	}
	
	public static String getName(String path){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.getName();
	}
	
	public static long size(String path){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.size();
	}
	
	public static long lastModified(String path){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.lastModified();
	}
	
	public static boolean isExists(String path){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.isExists();
	}
	
	public static boolean delete(String filePath) {
		FileEx fileEx = getFileObject(filePath);
		return fileEx.delete();
	}

	/**
	 * Returns only the result for filePath itself; the results of creating missing parent folders
	 * are ignored.
	 */
	public static boolean newDir(String filePath) {
		String parentDIr = getParent(filePath);
		// the recursive call creates all missing ancestors
		if( !isExists(parentDIr) ) {
			newDir(parentDIr);
		}
		
		FileEx fileEx = getFileObject(filePath);
		return fileEx.newDir();
	}

	/**
	 * The overload used when creating folders from the dialog; it uses FileUtil.mkdir with the
	 * context and not the FileEx path.
	 */
	public static boolean newDir(String path,Context ctx){
		
		File f = new File(path);
		return FileUtil.mkdir(f,ctx);
	}
		
	public static String getParent(String path){
		
		FileEx fileBuf = getFileObject(path);
		return fileBuf.getParent();
	}
	
	public static boolean deleteFolder(String path,Context ctx){
		
		return FileUtil.deleteFolder(new File(path),ctx);
	}
	
	public static boolean deleteFile(String path,Context ctx){
		return FileUtil.deleteFile(new File(path),ctx);
	}
	
}
