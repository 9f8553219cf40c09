/*
 * Shows the large files found by the clean scan, lets the user tick or untick entries, inspect one
 * file's attributes and start the clean. initCom, run from onCreateView, wires the list listeners,
 * the scan button and a Handler that turns Bundle messages into progress-dialog updates and, on
 * "update_over", refreshes every view. initListDate takes the list from mFileCleanDataFactory and
 * marks every item selected; showFileList then builds a new adapter, which reports checkbox
 * changes back through OnUpdateCheckState. The item click, that callback and the select-all toggle
 * all keep mCheckedCount in step, while the header recounts from the list itself. Clicks, long
 * presses and the scan button do nothing unless CleanUtil.sCleanState is CLEAN_STATE_SCAN_END.
 */
package com.lenovo.cleanmode.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanListItem;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;

import java.io.File;

public class FileCleanLargeFileFragment extends  FileCleanBaseFragment implements FBCleanListAdapter.OnUpdateCheckStateListener  {
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	Log.v("FileBrowser", "FileCleanLargeFileFragment onAttach");
    }

    @Override
    public void onDetach() {
    	super.onDetach();
    	Log.v("FileBrowser", "FileCleanLargeFileFragment onDetach");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
    	initCom();
    	return mView;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    public static FileCleanLargeFileFragment newInstance(long index) {
    	FileCleanLargeFileFragment fragment = new FileCleanLargeFileFragment();
        return fragment;
    }

    /**
     * The OK button of the clean confirmation goes straight to CleanPrepare; the cancel listener
     * does nothing, so the dialog simply closes.
     */
    private DialogInterface.OnClickListener deleteOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			CleanPrepare();
		}
    };

	private DialogInterface.OnClickListener deleteCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
    };

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	// Selection changes only after the scan has ended, so the list is not edited while it
	    	// is still being filled.
	    	if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
	    		// A click within 200 ms of the last accepted one is dropped and firstClick is
	    		// reset to 0, so the next click is accepted; for example, clicks at 1000 and 1150
	    		// ms keep only the first.
	    		if (firstClick != 0 && (System.currentTimeMillis() - firstClick) < 200L) {
		    		//cancel this click,it will false multiClick
		    		firstClick = 0;
		    	}
	    		else {
	    			if ((mFileList != null) && (mFileList.size() != 0) && (position <= mFileList.size())) {
		    			firstClick = System.currentTimeMillis();
		    			int posflag = position;
		    			// Toggling adjusts mCheckedCount by one in the matching direction, so the
		    			// count follows the selection without rescanning the list.
		    			boolean b = (mFileList.get(posflag).isSelectable());
		    			mFileList.get(posflag).setSelectable(!b);
		    			if(b){
		    				mCheckedCount--;
		    			}else{
		    				mCheckedCount++;
		    			}
		    			if (mFBCleanListAdapter != null)
		    				mFBCleanListAdapter.notifyDataSetChanged();
		    			
		    			// The header is recomputed from the list after the toggle, then the footer
		    			// is refreshed.
		    			updataHeadView("");
		    			updataFootView();
		    		}
	    		}
	    	}
	    }
    };
    
    /**
     * A long press shares the 200 ms debounce with short clicks through firstClick and opens the
     * attribute dialog; it returns true only when it acted, so only then is the press consumed.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
    	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        	boolean ret = false;
	    	if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
	    		if (firstClick != 0 && (System.currentTimeMillis() - firstClick) < 200L) {
		    		//cancel this click,it will false multiClick
		    		firstClick = 0;
	    		}
		    	else {
		    		if ((mFileList != null) && (mFileList.size() != 0) && (position <= mFileList.size())) {
		    			firstClick = System.currentTimeMillis();
		    			AttributePrepare(mFileList.get(position));
		    			ret = true;
		    		}
		    	}
	    	}
	    	return ret;
        }
    };

    /**
     * Builds the clean confirmation with a checkbox; once that preference is stored as true, the
     * scan button calls CleanPrepare directly and skips this dialog.
     */
    private void cleanAsk() {
	int posBtnId = android.R.string.ok;
	int negBtnId = android.R.string.cancel;
	int titleId = R.string.File_Clean;
	int msgId = R.string.File_CleanAsk;
	View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.asknext_check_clean_largefile, null);
	CheckBox checkBox = (CheckBox) dialogview.findViewById(R.id.CheckBox01);
	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The preference is written on every checkbox change, not on OK, so ticking the box
			// and then cancelling still keeps the choice.
			FileSharedPreference.setAsk_Next_Dialog_Clean_Large(mActivity, isChecked);
		}
	});
    	showAlertDiagCom(titleId, msgId, posBtnId, negBtnId, dialogview, deleteOkListener, deleteCancelListener);
    }
    
    private void showAlertDiagCom(int titleId, int msgId, int posBtnId, int negBtnId, 
							 View view, DialogInterface.OnClickListener lis1, DialogInterface.OnClickListener lis2) 
	{
		// Any open dialog is finished before a new one is made, so the fragment holds one
		// myAlertDiagCom at a time.
		if (myAlertDiagCom != null) {
			myAlertDiagCom.finish();
		}
		
		myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(titleId, msgId, posBtnId,  negBtnId);
		myAlertDiagCom.setView(view);
		myAlertDiagCom.setBtn(lis1, lis2);
		myAlertDiagCom.show();

	}
	
    /**
     * Called from onCreateView after the base call; it sets the mode to large-file before the
     * first refresh so later updates use that mode.
     */
    private void initCom() {
    	mListViewEx.setOnItemClickListener(onItemClickListener);
    	mListViewEx.setOnItemLongClickListener(onItemLongClickListener);
    	showListEmptyTextView();
    	mMode = CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE;

    	mButtonScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Once the scan has ended, the scan button starts the clean, either with the
            	// confirmation or without it when the user has opted out.
            	if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
            		boolean bNoAsk = FileSharedPreference.getAsk_Next_Dialog_Clean_Large(mActivity);
            		if(bNoAsk){
            			CleanPrepare();
            		}else{
                     	  cleanAsk();
            		}
            	}
            }
        });

        // Each message is matched against one key, in the order msg, max, value, over, and the
        // first match wins; max and value arrive as strings parsed to long, e.g. max "50" then
        // value "25" shows half. Messages after detach are dropped.
        mHandler = new Handler(){
       	 public void handleMessage(Message paramMessage) {
    		Bundle localBundle = paramMessage.getData();
   			if (bIsDetached == true)
    	    		return;
	     		String str;
	     		long j;
	     		if ((str = localBundle.getString("update_msg")) != null) {
	     			mProDiag.setProgressTitle(str, 0);
	     		}
	     		else if ((str = localBundle.getString("update_max")) != null) {
	     			j = Long.parseLong(str);
	     			if (mProDiag != null)
	     				mProDiag.setProgressMax(j);
	     		}
	     		else if ((str = localBundle.getString("update_value")) != null) {
	     			j = Long.parseLong(str);
	     			if (mProDiag != null)
	     				mProDiag.setProgressValue(j);
	     		}
	     		else if ((str = localBundle.getString("update_over")) != null) {
	     			Log.v("FileBrowser", "handleMessage UPDATE_OVER");
	     			if (mProDiag != null)
	     				mProDiag.showProgress(false);
	     			updateAllView();
	     			bIsCleaning = false;
	     		}
         }
       };
    }
    
    /**
     * Fills the attribute dialog with size, last-modified time and path; the time comes from
     * File.lastModified, which gives 0 if the file no longer exists.
     */
    public void AttributePrepare(CleanListItem item) {
		LayoutInflater factory = LayoutInflater.from(mActivity);  
	    View mDialogview = factory.inflate(R.layout.attribute_dlg, null);
	    
	    String filePath = item.getCompleteText();
	    
	    String fileSize = FileStr.getFileSizeStr(mActivity, item.getFileSize());
	    String showFileSize = getString(R.string.File_AttrSize) + " " + fileSize;
	    ((TextView) mDialogview.findViewById(R.id.attribute_size)).setText(showFileSize);
	    
	    File tempfile = new File(filePath);
	    String fileTime = FileStr.timeToString(tempfile.lastModified());
	    String showFileTime = getString(R.string.File_AttrTime) + " " + fileTime;
	    ((TextView)mDialogview.findViewById(R.id.attribute_time)).setText(showFileTime);
	    
	    String showFileType = getString(R.string.File_AttrFile); 
	    ((TextView)mDialogview.findViewById(R.id.attribute_type)).setText(showFileType);
	    
	    TextView textview = ((TextView)mDialogview.findViewById(R.id.attribute_path));
	    // filePath is reused here as the label prefix; its length becomes the href value of the
	    // link.
	    filePath = getString(R.string.File_AttrPath) + " ";
	    
	    int preLen = filePath.length();
	    String fileReallyPath = item.getCompleteText();
	    // The link shows the path from Util.getCommonPath, while the tag keeps the real path,
	    // which is the one used on tap.
	    String commonPath = Util.getCommonPath(mActivity, fileReallyPath);
	    textview.append(filePath);
	    textview.append(Html.fromHtml("<a href=" + preLen + " ><u>" + commonPath + "</u></a>"));
	    textview.setTag(fileReallyPath);
	    textview.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if (myAlertDiagCom != null) {
					myAlertDiagCom.finish();
				}
				TextView textView = (TextView)arg0;
				String path = (String)textView.getTag();
				// Tapping the path closes the dialog, broadcasts "update_enter_path" with the
				// parent directory's URI and finishes the activity.
				mActivity.sendBroadcast(new Intent("update_enter_path" , Uri.fromFile(new File(path).getParentFile())));
				mActivity.finish();
			}
		});
	    
		if (myAlertDiagCom != null) {
			myAlertDiagCom.finish();
		}
		myAlertDiagCom = new AlertDiagCom(mActivity);
		// Only an OK button is shown, with message id 0 and null listeners, so OK just closes the
		// dialog.
		myAlertDiagCom.setInfo(R.string.File_attr, 0, android.R.string.ok,  0);
		myAlertDiagCom.setView(mDialogview);
		myAlertDiagCom.setBtn(null, null);
		myAlertDiagCom.show();
    }

	@Override
	public void updataHeadView(String str){
		super.updataHeadView(str);
		
		// Counts and bytes of the selected items are summed; with items of 10, 20 and 30 MB and
		// the middle one unticked, the header shows 2 files and 40 MB.
		if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
			int FileNum = 0;
			long fileSize = 0;
			if(mFileList!=null){
				int fileListSize = mFileList.size();
				for (int i = 0; i < fileListSize; i++) {
					CleanListItem item = mFileList.get(i);
					if (item!=null && item.isSelectable()) {
						FileNum++;
						fileSize += item.getFileSize();
					}
				}	
				// mCrashSizeBegin is set once, from the first list seen with items, and
				// mCrashSizeEnd follows the current size, so begin 5 and end 0 means everything
				// was cleaned.
				if (mCrashSizeBegin <= 0) {
					mCrashSizeBegin = mFileList.size();
				}
				mCrashSizeEnd = mFileList.size();
			}
			
			String headStr;
			// A list that once had items and is now empty shows the success tip instead of the
			// count and size.
			if ((mCrashSizeBegin > 0) && (mCrashSizeEnd <= 0)) {
				headStr = getResources().getString(R.string.File_CleanLarge_Success_Tip);
			}
			else {
				String sFormat = getResources().getString(R.string.File_LargeFileScanPre);
				headStr = String.format(sFormat, FileNum);
				// A space goes between the count text and the size only when bIsChinaControy is
				// false.
				if (bIsChinaControy == false) {
					headStr += " ";
				}
				headStr += FileStr.getFileSizeStr(mActivity, fileSize);
			}
			mTextViewTip.setText(headStr);
		}
	}
	
	
	@Override
	public void updataFootView(){
		super.updataFootView();
	}
	
	
	@Override
	public void updataListView() {
		super.updataListView();
		initListDate();
		showFileList();
	}

	@Override
	public void updateScanEnd() {
		super.updateScanEnd();
		updateAllView();
	}
	
	/**
	 * The list is refreshed first so the header, footer and empty text all read the new list.
	 */
	public void updateAllView(){
		updataListView();    
        updataHeadView("");
        updataFootView();
        showListEmptyTextView();
        updateMulSetImageView();
	}
	
	@Override
	public void OnUpdateCheckState(boolean check){
		if(check){
			mCheckedCount++;
		}else{
			mCheckedCount--;
		}
		updataHeadView("");
        updataFootView();
        updateMulSetImageView();
	}
    
    //---------------list----------------
	private void showFileList() {
		// The old adapter's resources are freed before it is replaced.
		if (mFBCleanListAdapter != null) {
			mFBCleanListAdapter.freeRes();
			mFBCleanListAdapter = null;
		}
		mFBCleanListAdapter = new FBCleanListAdapter(mActivity);
		mFBCleanListAdapter.setListItems(mFileList);
		mFBCleanListAdapter.setCleanMode(CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE);
		mFBCleanListAdapter.setCleanState(CleanUtil.sCleanState);
		mFBCleanListAdapter.setOnUpdateCheckStateListener(this);
		mListViewEx.setAdapter(mFBCleanListAdapter);
		showListEmptyTextView();
	}
	
	//if list empty ,show TextView to tip
	private void showListEmptyTextView() {
		// The empty text is set only when there is no adapter or it has no rows; its wording
		// depends on the scan state and shows the CleanUtil.sLargeFileSizeM threshold.
		if ((mFBCleanListAdapter == null) || (mFBCleanListAdapter.getCount() <= 0)) {
			String emptyStr;
			if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
				if ((mCrashSizeBegin > 0) && (mCrashSizeEnd <= 0)) {
					emptyStr = getResources().getString(R.string.File_CleanLarge_Success_Tip);
				}
				else {
					String sFormat = getResources().getString(R.string.File_LargeFileScanEmptyScanEnd);
					emptyStr = String.format(sFormat, CleanUtil.sLargeFileSizeM);
				}
			}
			else {
				String sFormat = getResources().getString(R.string.File_LargeFileScanEmptyScaning);
				emptyStr = String.format(sFormat, CleanUtil.sLargeFileSizeM);
			}
			mEmptyView.setText(emptyStr);
		}
	}
	
	//get list ,reset check state
	private void initListDate() {
	  if(mFileCleanDataFactory!=null){	
		// After the scan the factory's list itself is held, so the selection flags set below land
		// on the factory's items; during the scan the list first goes through
		// CleanUtil.cloneNewFileList.
		if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
		  	mFileList = mFileCleanDataFactory.getFileList(CleanUtil.fbScanFileType.SCAN_FILE_LARGE.ordinal());
		}else
		{
			mFileList = CleanUtil.cloneNewFileList(mFileCleanDataFactory.getFileList(CleanUtil.fbScanFileType.SCAN_FILE_LARGE.ordinal()));
		}
	      // Every item starts selected and both counts equal the list size; for example, 4 files
	      // give 4 of 4 checked.
	      int fileListSize = mFileList.size();
		for (int i = 0; i < fileListSize; i++) {
			mFileList.get(i).setSelectable(true);
		}
		mCheckedCount = mFileList.size();
		mCheckedCountTotle = mFileList.size();
	   }
	}

	@Override
	public boolean multi_sel_click() {
		boolean ret =false;
		if (mFBCleanListAdapter != null) {
			if(mCheckedCount == mFBCleanListAdapter.getCount()){
				selAllList(false);
			}else{
				selAllList(true);
			}
			mFBCleanListAdapter.notifyDataSetChanged();
			updataHeadView(null);
			updataFootView();
			updateMulSetImageView();
			ret = true;
		}
		return ret;
	}
}
