/*
 * Builds and runs the six-row list for the crash clean mode: application cache, uninstall
 * leftovers, app crash files, thumbnails, log files and empty folders. onCreateView calls initCom,
 * which loads the row icons, wires the list and scan button, builds the rows and installs the
 * progress handler. Each row's text, count and selection come from the shared static
 * CleanUtil.sCleanState and from mFileCleanDataFactory. mCheckedCount (rows with files that are
 * selected) and mCheckedCountTotle (rows with files) are kept in step by the click listener, the
 * adapter callback, select-all and the detail screen result. The head text is recomputed from them
 * after each change.
 */
package com.lenovo.cleanmode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanListItem;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.common.util.FileStr;

import java.util.ArrayList;

/**
 * Fragment for the crash clean mode; also listens to the adapter for checkbox changes so the
 * counters follow taps on the row checkboxes.
 */
public class FileCleanCrashFragment extends FileCleanBaseFragment implements	FBCleanListAdapter.OnUpdateCheckStateListener {
	
	/**
	 * Row icons, loaded once in initCom and handed to each CleanListItem when initListDate
	 * rebuilds the rows.
	 */
	private Drawable mCleanApp;
	private Drawable mCleanCache;
	private Drawable mCleanEmpty;
	private Drawable mCleanLog;
	private Drawable mCleanThumb;
	private Drawable mCleanUninstall;
	
	/**
	 * Acts only once the scan has ended; in any other state, taps on rows are ignored.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
			if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal())
			{
				// A tap within 200 ms of the last accepted tap is swallowed and firstClick is
				// reset to 0. Example: an accepted tap at t=1000 stores 1000, a tap at t=1150
				// gives 150 < 200 and is dropped, and the next tap is accepted again.
				if((firstClick != 0)&&(System.currentTimeMillis()-firstClick) < 200)
				{
						firstClick = 0;
					return;
				}
				if(mFileList==null||mFileList.size()==0||paramInt > mFileList.size())
				{
					return;
				}
				firstClick = System.currentTimeMillis();
				int iType = paramInt;
				// Positions 0 to 2 are the first three rows added by initListDate (app cache,
				// uninstall, app crash). They open the detail screen with their position as
				// "cleandetail_type", which onActivityResult reads back; the other rows only
				// toggle their selection.
				if(iType<=2)
				{
					Intent IntentDetail = new Intent(mActivity, FileCleanDetailActivity.class);
					IntentDetail.putExtra("cleandetail_type", iType);
					startActivityForResult(IntentDetail, 100);
				}
				else
				{
					boolean bSel = mFileList.get(iType).isSelectable();
					mFileList.get(iType).setSelectable(!bSel);
					// Moves the checked counter by one for a row with files so the head and foot
					// text stay in step with the toggle.
					if(mFileList.get(iType).getFileNum()>0)
					{
						if(bSel)
						{
							mCheckedCount--;
						}else{
							mCheckedCount++;
						}
					}
					if(mFBCleanListAdapter!=null){
						mFBCleanListAdapter.notifyDataSetChanged();
					}
					updataHeadView("");
					updataFootView();
				}
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		Log.v("FileBrowser","FileCleanCrashFragment onAttach");
		
	}
	@Override
	public void onDetach(){
		super.onDetach();
		Log.v("FileBrowser","FileCleanCrashFragment onDetach");
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Puts the shared state back to idle so a freshly created fragment shows hint texts, not
		// old scan results, until a new scan starts.
		CleanUtil.sCleanState = CleanUtil.fbCleanState.CLEAN_STATE_IDLE;
	}
	
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		super.onCreateView(paramLayoutInflater,paramViewGroup,paramBundle);
		initCom();
		return mView;
	}

	@Override
	public void onStart(){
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
	
	
	/**
	 * The argument is not used; each call returns a new fragment with no arguments set.
	 */
	public static FileCleanCrashFragment newInstance(long paramLong) {
		FileCleanCrashFragment fileCleanFragment = new FileCleanCrashFragment();
		return fileCleanFragment;
	}
		
	/**
	 * Reads mActivity, mListViewEx and mButtonScan, so it must run after super.onCreateView in
	 * onCreateView. The mode is set before updataListView so the adapter is built for this mode.
	 */
	private void initCom() {
		mCleanApp = mActivity.getResources().getDrawable(R.drawable.clean_app);
		mCleanCache = mActivity.getResources().getDrawable(R.drawable.clean_cache);
		mCleanEmpty = mActivity.getResources().getDrawable(R.drawable.clean_emptyfolder);
		mCleanLog = mActivity.getResources().getDrawable(R.drawable.clean_log);
		mCleanThumb = mActivity.getResources().getDrawable(R.drawable.clean_thumb);
		mCleanUninstall = mActivity.getResources().getDrawable(R.drawable.clean_uninstallfolder);
		
		mMode = CleanUtil.fbCleanMode.CLEAN_MODE_CRASH;
		mListViewEx.setOnItemClickListener(onItemClickListener);
		updataListView();
		// When idle, asks the host interface to start a crash-mode scan; at scan end, starts
		// cleaning through CleanPrepare; while scanning, the tap does nothing.
		mButtonScan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
					{
						if(mFileCleanInterface!=null)
						{
							mFileCleanInterface.onScanButtonClicked(CleanUtil.fbCleanMode.CLEAN_MODE_CRASH);
						}
						
					}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal())
					{
						CleanPrepare();
					}
			}
		});
		// Each message is read for one key, tried in the order update_msg, update_max,
		// update_value, update_over, and the first key present wins. Numbers arrive as strings and
		// are parsed with Long.parseLong, which throws on text that is not a number. Messages that
		// arrive after the fragment is detached are dropped.
		mHandler = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
				    Bundle bundle = msg.getData();
				    if(bIsDetached)
					return;
				    String strMsg = bundle.getString("update_msg");
				    if (strMsg != null) {
					mProDiag.setProgressTitle(strMsg, 0);
				    }else {
					strMsg = bundle.getString("update_max");
					if (strMsg != null) {
					    long max = Long.parseLong(strMsg);
					    if(mProDiag!=null)
					    	mProDiag.setProgressMax(max);
					}else{
					    strMsg = bundle.getString("update_value");
					    if (strMsg != null) {
						long nValue=Long.parseLong(strMsg);
						if(mProDiag!=null)
							mProDiag.setProgressValue(nValue);
					    }else {
						// The end of cleaning hides the progress dialog, rebuilds every view from
						// the factory counts and clears bIsCleaning.
						strMsg = bundle.getString("update_over");
						if(strMsg!=null){
							Log.v("FileBrowser","handleMessage "+"UPDATE_OVER");
							if(mProDiag!=null)
							    mProDiag.showProgress(false);
							updateAllView();
							bIsCleaning = false;
						}
					    }
					}
				    }
			}
		};
	}
	
	/**
	 * Refreshes the one row the detail screen reports back, since files may have been removed
	 * there. A missing extra falls back to row 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(bIsDetached)
			 return;
		 Log.v("FileBrowser", "FileCleanCrashFragment onActivityResult resultCode = "+resultCode);
		 if(resultCode==Activity.RESULT_OK&&data!=null)
		 {
			int typeindex = data.getIntExtra("cleandetail_type", 0);
			CleanListItem fileItem = mFileList.get(typeindex);
			boolean bIsSel = fileItem.isSelectable();
			String strHint = formatItemHint(typeindex);
			int inum = mFileCleanDataFactory.getNum(typeindex);
			fileItem.setFileNum(inum);
			// Brings the counter in line with the new count before the flag is changed. Example: a
			// selected row left with 0 files lowers mCheckedCount by 1 and is unselected; an
			// unselected row that still has files raises it by 1 and is selected.
			if(inum<=0){
				if(bIsSel){
					mCheckedCount--;
				}
			}else if(!bIsSel){
				mCheckedCount++;
			}
			bIsSel = (inum>0)?true:false;
			
			fileItem.setSelectable(bIsSel);
			int numbegin = mFileCleanDataFactory.getNumBegin(typeindex);
			fileItem.setFileNumBegin(numbegin);
			fileItem.setText(strHint);
			mFBCleanListAdapter.notifyDataSetChanged();
			updataHeadView("");
			updataFootView();
		 }
	}
	
	/**
	 * After the scan ends, sums over indices 0 through SCAN_FILE_EMPTY's ordinal. The same index
	 * is used both for the row in mFileList and for the factory type.
	 */
	@Override
	public void updataHeadView(String paramString) {
		super.updataHeadView(paramString);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal())
		{
			int isize = 0;
			long sumSize=0;
			mCrashSizeEnd = 0;
			if(mFileList!=null){
				int imax = CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal();
				// isize and sumSize count only selected rows, while mCrashSizeEnd counts the files
				// of every row. Example: selected rows with 5 and 7 files and an unselected row
				// with 2 give isize 12 and mCrashSizeEnd 14.
				for(int i = 0; i<=imax;i++)
				{
					CleanListItem fileItem = mFileList.get(i);
					if(fileItem!=null&&fileItem.isSelectable())
					{
						isize += mFileCleanDataFactory.getNum(i);
						sumSize += mFileCleanDataFactory.getSize(i);
					}
					mCrashSizeEnd+=mFileCleanDataFactory.getNum(i);
				}
				// mCrashSizeBegin is set only while it is still zero or below, so it holds the
				// first positive selected total.
				if(mCrashSizeBegin<=0)
					mCrashSizeBegin = isize;
			}
			String strTitle;
			// The success text appears only when files were counted at first and none remain now;
			// otherwise the text shows the selected count and size.
			if(mCrashSizeBegin>0&&mCrashSizeEnd<=0)
			{
				strTitle = getResources().getString(R.string.File_CleanCrash_Success_Tip);
			}else
			{
				String strTip = getResources().getString(R.string.File_CleanScanPre);
				strTitle = String.format(strTip, isize);
				// A space goes between the count text and the size unless bIsChinaControy is set.
				if(!bIsChinaControy)
				{
					strTitle+=" ";
				}
				strTitle+=FileStr.getFileSizeStr(mActivity, sumSize);
			}
			mTextViewTip.setText(strTitle);
		}
	}
	
	@Override
	public void updataFootView() {
		super.updataFootView();
	}
	
	/**
	 * The row list is rebuilt before showFileList so the new adapter gets the new list and
	 * counters.
	 */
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
	 * Full refresh, run when the scan ends and when the handler receives update_over. The list
	 * goes first because the head text reads the rows.
	 */
	public void updateAllView()
	{
		updataListView();
		updataHeadView("");
		updataFootView();
		updateMulSetImageView();
	}
	
	/**
	 * The old adapter is freed and replaced rather than reused, because the adapter takes a copy
	 * of sCleanState when it is built. It has to be rebuilt whenever the state changes.
	 */
	private void showFileList(){
		if(mFBCleanListAdapter!=null){
			mFBCleanListAdapter.freeRes();
			mFBCleanListAdapter = null;
		}
		mFBCleanListAdapter = new FBCleanListAdapter(mActivity);
		mFBCleanListAdapter.setListItems(mFileList);
		mFBCleanListAdapter.setCleanMode(CleanUtil.fbCleanMode.CLEAN_MODE_CRASH);
		mFBCleanListAdapter.setCleanState(CleanUtil.sCleanState);
		mFBCleanListAdapter.setOnUpdateCheckStateListener(this);
		mListViewEx.setAdapter(mFBCleanListAdapter);
	}
	
	/**
	 * With no files, the text depends on the state: a per-type "none found" string at scan end, a
	 * scanning string during the scan, and null otherwise. With files, the text gives the count,
	 * plus the size for every type except empty folders. Example: 4 log files give the count text
	 * followed by " 4, ", then the size label and the formatted size.
	 */
	private String formatItemHint(int type){
		String strTips = null;
		int num;
		num = mFileCleanDataFactory.getNum(type);
		long size = mFileCleanDataFactory.getSize(type);
		if(num<=0){
			if(CleanUtil.sCleanState==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END){
				if(type==CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal())
				{
					strTips = getString(R.string.File_NoAppCache);
				}else if(type==CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal())
				{
					strTips = getString(R.string.File_NoAppCrash);
				}else if(type==CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal())
				{
					strTips = getString(R.string.File_NoEmptyFolder);
				}else if(type==CleanUtil.fbScanFileType.SCAN_FILE_LOG.ordinal())
				{
					strTips = getString(R.string.File_NoRecordFile);
				}else if(type==CleanUtil.fbScanFileType.SCAN_FILE_THUMB.ordinal())
				{
					strTips = getString(R.string.File_NoThumbnailCache);
				}else if(type==CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal())
				{
					strTips = getString(R.string.File_NoAppUninstall);
				}
			}else if(CleanUtil.sCleanState==CleanUtil.fbCleanState.CLEAN_STATE_SCANING){
				strTips = getString(R.string.File_Scaning2);
			}
		}else{
			if(type==CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal())
			{
				strTips = getString(R.string.File_Num)+" "+num;
			}else {
				strTips = getString(R.string.File_Num)+" "+num+", "+getString(R.string.File_SpaceSize)+" "+FileStr.getFileSizeStr(mActivity, size);
			}
		}
		return strTips;
	}
	
	/**
	 * Every init method follows the same pattern: the idle state shows a fixed hint, scanning
	 * shows formatItemHint, and scan end also sets the count and initial selection. A row with
	 * files at scan end raises both counters by 1.
	 */
	private void initAppCacheDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_AppCache),mCleanCache);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_AppCacheHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			// Only a row that has files can start selected; a row with zero files stays unselected
			// even when bIsSel is true.
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_APP_CACHE numbegin = "+numbegin);
			fileItem.setFileNumBegin(numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}
	
	/**
	 * Same pattern as initAppCacheDate for the uninstall-leftover row, the second row.
	 */
	private void initAppUninstallDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_AppUninstall),mCleanUninstall);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_AppUninstallHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal());
			fileItem.setFileNumBegin(numbegin);
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_FILE_Uninstall numbegin = "+numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}
	
	/**
	 * Same pattern for the app crash row, the third row and the last one that opens the detail
	 * screen.
	 */
	private void initAppCrashDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_AppCrash),mCleanApp);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_AppCrashHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal());
			fileItem.setFileNumBegin(numbegin);
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_FILE_APP numbegin = "+numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}
	
	/**
	 * Same pattern for the thumbnail row, the fourth row; it only toggles when tapped.
	 */
	private void initThumbnailDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_ThumbnailCache),mCleanThumb);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_ThumbnailCacheHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_THUMB.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_THUMB.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_FILE_THUMB.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_FILE_THUMB.ordinal());
			fileItem.setFileNumBegin(numbegin);
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_FILE_THUMB numbegin = "+numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}
	
	/**
	 * Same pattern for the log file row, the fifth row.
	 */
	private void initLogDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_RecordFile),mCleanLog);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_RecordFileHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_LOG.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_LOG.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_FILE_LOG.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_FILE_LOG.ordinal());
			fileItem.setFileNumBegin(numbegin);
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_FILE_LOG numbegin = "+numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}
	
	/**
	 * Same pattern for the empty folder row, the last row; its hint shows no size.
	 */
	private void initEmptyDate(boolean bIsSel){
		String strTips = null;
		CleanListItem fileItem = new CleanListItem(getResources().getString(R.string.File_EmptyFolder),mCleanEmpty);
		if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
		{
			strTips = getString(R.string.File_EmptyFolderHint);
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal());
		}else if(CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()){
			strTips = formatItemHint(CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal());
			int inum = mFileCleanDataFactory.getNum(CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal());
			fileItem.setFileNum(inum);
			if(inum>0){
				mCheckedCount++;
				mCheckedCountTotle++;
			}
			fileItem.setSelectable(bIsSel&&(inum>0)?true:false);
			int numbegin = mFileCleanDataFactory.getNumBegin(CleanUtil.fbScanFileType.SCAN_FILE_EMPTY.ordinal());
			fileItem.setFileNumBegin(numbegin);
			Log.v("FileBrowser","FileCleanCrashFragment initListDate SCAN_FILE_EMPTY numbegin = "+numbegin);
		}
		fileItem.setText(strTips);
		mFileList.add(fileItem);
	}

	/**
	 * The counters are reset first because every init method adds to them. The order of calls
	 * fixes the row positions that the click listener and onActivityResult depend on.
	 */
	private void initListDate() {
		mFileList = new ArrayList<CleanListItem>();
		mCheckedCount = 0;
		mCheckedCountTotle = 0;
		// Rows start selected only at scan end, so after a scan every row with files is selected
		// and mCheckedCount equals mCheckedCountTotle.
		boolean bSel = (CleanUtil.sCleanState.ordinal()==CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal())?true:false;
		initAppCacheDate(bSel);
		initAppUninstallDate(bSel);
		initAppCrashDate(bSel);
		initThumbnailDate(bSel);
		initLogDate(bSel);
		initEmptyDate(bSel);
	}
		
	/**
	 * Sets the flag on every row, including rows with no files, but counts only rows with files.
	 * Selecting all therefore leads back to mCheckedCount == mCheckedCountTotle, and clearing all
	 * leads to 0.
	 */
	@Override
	protected void selAllList(boolean bIsSel) {
		mCheckedCount = 0;
		int imax = mFileList.size();
		for(int i = 0; i<imax;i++)
		{
			mFileList.get(i).setSelectable(bIsSel);
			if(bIsSel&&mFileList.get(i).getFileNum()>0)
			{
				mCheckedCount++;
			}
		}
	}
	
	/**
	 * Adapter callback for a checkbox change: true counts one more selected row and false one
	 * fewer. The head, foot and select-all image are then redrawn.
	 */
	@Override
	public void OnUpdateCheckState(boolean paramBoolean) {
		if(paramBoolean){
			mCheckedCount++;
		}else{
			mCheckedCount--;
		}
		updataHeadView("");
		updataFootView();
		updateMulSetImageView();
	}
	
	/**
	 * Select-all toggle: clears every row when all rows with files are selected, otherwise selects
	 * all. Example: total 4 with 3 checked selects all, making 4, and the next tap clears to 0.
	 * Returns false when no adapter has been built yet.
	 */
	@Override
	public boolean multi_sel_click()
	{
		if(mFBCleanListAdapter!=null)
		{
			if(mCheckedCount==mCheckedCountTotle)
			{
				selAllList(false);
			}else{
				selAllList(true);
			}
			mFBCleanListAdapter.notifyDataSetChanged();
			updataHeadView(null);
			updataFootView();
			updateMulSetImageView();
			return true;
		}
		return false;
	}
}
