/*
 * Searches the device's media store for files whose name contains a typed query, lists up to
 * FILE_MAX_NUMBER matches, and opens the one the user taps. A query can come from the edit text,
 * the search button, the SearchView listener or an ACTION_SEARCH intent, and each one goes through
 * requestSearch. requestSearch cancels any running SearchTask and starts a new one. The task reads
 * rows on a background thread and hands its list to the UI thread, where showFileList copies it
 * into a new adapter. A tapped folder opens in FileBrowserMain, an image goes through a thread
 * that collects the image list and messages mHandler to start the viewer, and any other file is
 * sent to ACTION_VIEW. onPause keeps the scroll position, and onResume runs the last query again
 * and rescans a file that was just opened.
 */
package com.lenovo.search;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.common.ui.BaseActivity;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.MediaStoreHelper;
import com.lenovo.common.util.PicCacheFactory;
import com.lenovo.common.util.Util;
import com.lenovo.drm.DrmManagerUtilEx;
import com.lenovo.imageview.ImageUtil;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserSearchNative extends BaseActivity{

	private Handler mHandler = null;
	/**
	 * The list the adapter shows, and the list the click listener and the image thread read;
	 * showFileList replaces it with a copy of mResultList.
	 */
	private List<ListItem> mFileList = null;
	private FBListAdapter mFBListAdapter = null;
	private ListView mListView = null;
	/**
	 * At most one task is kept; requestSearch cancels the old one before storing a new one here.
	 */
	private SearchTask mSearchTask = null;
	/**
	 * Points at the list of the latest task that published, set on the UI thread in
	 * onProgressUpdate.
	 */
	private List<ListItem> mResultList = null;
	/**
	 * The last non-empty query, run again by onResume after a pause.
	 */
	private String mSearchText = null;
	private ImageView mActionbarBack = null;	
	private TextView mTitleTextView = null;	
	private TextView mEmptyView = null;
	private static final int FILE_MAX_NUMBER = 200;

	private EditText                mEditText = null;
	private ImageView               mImageViewCancel = null;

	private ProgressDialog mProgressDialog = null;//进度条
	/**
	 * Set only after a non-image file was handed to another app, so onResume rescans just that
	 * path and then clears it.
	 */
	private String mOpenFilePath = null;
	/**
	 * Reset to 0 for each new query and saved from the first visible row in onPause, so the search
	 * run on resume scrolls back to the same place.
	 */
	private int mSelPosition = 0;
	private TextView                mTextViewCancel = null;
	private MediaStoreHelper mMediaStoreHelper = null;
	private boolean bIsPaused = false;

	/**
	 * On submit, a non-empty query is searched from the top; returning false on change leaves text
	 * changes to the SearchView's default handling.
	 */
	private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			if(!TextUtils.isEmpty(query)){
				mSelPosition = 0;
				requestSearch(query);
			}
			return true;
		}
		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}
	};

	private TextWatcher searchEditWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		//编辑框内容发生变化时，触发此函数
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The clear icon's visibility set here decides whether the text button searches or
			// finishes the activity.
			String filterStr = mEditText.getText().toString();
			if(!TextUtils.isEmpty(filterStr)){
				//显示清空按钮，将返回更换为搜索
				mImageViewCancel.setVisibility(View.VISIBLE);
				mTextViewCancel.setText(R.string.File_search);
			} else {
				//隐藏清空按钮，将搜索更换为返回
				mImageViewCancel.setVisibility(View.GONE);
				mTextViewCancel.setText(R.string.File_Cancel);
			}

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Guards against taps while the list is empty or still missing.
			if (mFileList == null || mFileList.size() == 0
					|| position > mFileList.size()) {
				return;
			}
			ListItem item = mFileList.get(position);//ListItem为文件信息类
			if (item != null) {
				browserto(item.getCompleteText());//getCompleteText返回地址路径

				// The adapter's bitmaps are freed and the reference dropped; the next showFileList
				// builds a new adapter.
				if(mFBListAdapter != null){
					mFBListAdapter.freeBitMapCache();
				}
				mFBListAdapter = null;
			}
		}
	};

	@Override
	protected void onDestroy(){
		// Frees the cache created by PicCacheFactory.newInstance in onCreate.
		PicCacheFactory.freeCache();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent){                        
		// Stored so a later getIntent returns this intent and not the launch one.
		setIntent(intent);
		handleIntent(intent);
	} 

	private void browserto(String complete) {
		File file = new File(complete);
		// Cleared first so that opening a folder does not leave an older path to be rescanned on
		// resume.
		mOpenFilePath = null;
		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().trackEvent("SearchActivity", "Open", null, 0);
		}
		if (file.isDirectory()) { //判断是否为文件夹，是的话跳转到文件夹里
			Intent i = new Intent(FileBrowserSearchNative.this, FileBrowserMain.class);
			i.putExtra("select_path", complete);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else {
			//open the file
			openFile(complete);//若是文件则打开
		}
	}

	private void handleIntent(Intent intent) { 
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {        
			String query = intent.getStringExtra(SearchManager.QUERY);
			mSelPosition = 0;
			requestSearch(query);
		}
	}

	/**
	 * A null or empty query is ignored, and the current results stay on screen.
	 */
	private void requestSearch(String searchText){
		if(searchText != null && !searchText.isEmpty()){
			if(mSearchTask != null){
				// The old task checks isCancelled on each row and does not publish once cancelled,
				// so its late results cannot replace newer ones.
				mSearchTask.cancel(true);
			}

			mSearchTask = new SearchTask(searchText, getContentResolver());
			mSearchTask.execute();
			mSearchText = searchText;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up before any adapter is built, since onItemClick frees adapter bitmap caches and
		// onDestroy frees this cache.
		PicCacheFactory.newInstance(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().initialize(this);
		}

		setContentView(R.layout.search_main);
		initCom();
		// Runs a search at once when the activity is started with ACTION_SEARCH.
		handleIntent(getIntent());
	}

	@Override
	public void onPause(){   
		if(mListView != null){
			mSelPosition = mListView.getFirstVisiblePosition();  
		}
		bIsPaused = true;
		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().trackPause(this);
		}
		super.onPause();
	}

	@Override 
	public void onResume(){   
		super.onResume();
		if(!TextUtils.isEmpty(mOpenFilePath) && mMediaStoreHelper != null)
		{
			mMediaStoreHelper.scanPathforMediaStore(mOpenFilePath, null);
			mOpenFilePath = null;
		}

		// bIsPaused is false on the first resume, so the search already started from onCreate is
		// not run twice.
		if(bIsPaused && !TextUtils.isEmpty(mSearchText)){
			requestSearch(mSearchText);
		}
		bIsPaused = false;

		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().trackResume(this);
		}
	}

	private void initCom() {        
		Util.initStatusbar(this, null, false);//标题及按钮
		mTitleTextView = (TextView)findViewById(R.id.title);
		mTitleTextView.setText(R.string.File_search);//修改标题
		mActionbarBack = (ImageView)findViewById(R.id.actionbarBackImage);//返回键
		mActionbarBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//返回事件
				FileBrowserSearchNative.this.finish();
			}
		});	

		mListView = (ListView)this.findViewById(R.id.list_view);//显示列表
		mEmptyView = (TextView)this.findViewById(android.R.id.empty);//没有发现项目列表时

		mFileList = new ArrayList<ListItem>();
		mResultList = new ArrayList<ListItem>();

		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);//显示列表
			mListView.setDividerHeight(0);
			mListView.setDivider(null);
			mListView.setOnItemClickListener(onItemClickListener);
		}

		mEditText = (EditText)findViewById(R.id.searchviewex_text);//搜索输入框
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean bHasSearch = false;

				// Handles both the keyboard's search action and a hardware Enter key; the event is
				// consumed even when the text is empty, but then nothing is searched.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH
						|| (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					String filterStr = arg0.getText().toString();
					if(!TextUtils.isEmpty(filterStr)){
						mSelPosition = 0;
						requestSearch(filterStr);
						Util.hideInputKeyboard(FileBrowserSearchNative.this);
					}
					bHasSearch = true;
				}
				return bHasSearch;
			}});

		mEditText.addTextChangedListener(searchEditWatcher);

		//搜索输入框旁边叉子按钮（单击清空搜索框）
		mImageViewCancel = (ImageView)findViewById(R.id.searchviewex_icon_cancel);
		mImageViewCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				if(mEditText != null){
					// The watcher is detached while the text is cleared, and the icon and label
					// are reset by hand.
					mEditText.removeTextChangedListener(searchEditWatcher);
					mEditText.setText("");
					mEditText.addTextChangedListener(searchEditWatcher);
					mImageViewCancel.setVisibility(View.GONE);
					mTextViewCancel.setText(R.string.File_Cancel);
				}
			}
		});

		//搜索和取消按钮
		mTextViewCancel = (TextView)findViewById(R.id.searchCancelText);
		mTextViewCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				//显示清空按钮
				if(mImageViewCancel.getVisibility() != View.GONE
						&& mImageViewCancel.getVisibility() != View.INVISIBLE){
					String filterStr = mEditText.getText().toString();
					if(!TextUtils.isEmpty(filterStr)){
						mSelPosition = 0;
						requestSearch(filterStr);
						Util.hideInputKeyboard(FileBrowserSearchNative.this);
					}
				} else {
					FileBrowserSearchNative.this.finish();//隐藏清空按钮
				}
			}
		});	


		// The "show_progress" key opens a dialog that cannot be cancelled; the "over" key carries
		// the tapped image's index into ImageUtil.imageFileList and starts the viewer.
		mHandler = new Handler() {//图片加载过程中的提示框与相应图片的显示
			@Override
			public void handleMessage(Message paramMessage) {
				Bundle localBundle = paramMessage.getData();
				String tmp = localBundle.getString("update_imageview_list_show_progress");
				if (tmp != null)
				{
					mProgressDialog=ProgressDialog.show(
							FileBrowserSearchNative.this,"",FileBrowserSearchNative.this.getString(R.string.File_Loading),true,false);//提示框
				}
				else
				{
					tmp = localBundle.getString("update_imageview_list_over");
					if (tmp != null)
					{
						int pos = Integer.valueOf(tmp);
						if(mProgressDialog!=null){
							mProgressDialog.dismiss();
							mProgressDialog=null;
						}
						ImageUtil.startImageViewActivity(FileBrowserSearchNative.this, pos);//显示图片
					}		
				}
			}
		};

		// The helper is given the same handler; onResume uses it to rescan the opened file.
		mMediaStoreHelper = new MediaStoreHelper(this, mHandler);
	}



	@SuppressWarnings("deprecation")
	public void openFile(String complete){
		boolean bOpen = true;
		Intent localIntent = new Intent();
		localIntent.setAction(android.content.Intent.ACTION_VIEW);
		String mimeType = FileStr.getMimeType(this, complete);//获得文件类型（格式）
		// For an OMA DRM file the original MIME type is used; if none can be read, a toast is
		// shown and the file is not opened.
		if( Util.sLENOVODRMAPP && mimeType != null && mimeType.startsWith("application/vnd.oma.drm.content") ) {
			String mimeTemp = DrmManagerUtilEx.getInstance(this).getOriginalMimeType(complete);		
			if(!TextUtils.isEmpty(mimeTemp)){//取得drm文件的原始类型
				mimeType = mimeTemp;
			} else {
				bOpen = false;
				Util.ToastFactory.getToast(this, R.string.File_NoSuitableProgramToOpen);
			}
		}

		if(bOpen){	
			// Paths outside /mnt and /storage get a prefix, e.g. "/sdcard/a.txt" becomes
			// "/mnt/sdcard/a.txt".
			if(!complete.startsWith("/mnt") && !complete.startsWith("/storage")) {//选路径
				complete  = "/mnt" + complete;
			}
			Uri localUri = Uri.fromFile(new File(complete));
			if(FileStr.isImageFile(mimeType)){//判断是否为image

				// The complete path passed here must match an entry's getCompleteText for the
				// viewer to start at that image; if no entry matches, it starts at 0.
				new ImageUtilInitList(this,mHandler,complete).start();

			} else { //open file
				localIntent.setDataAndType(localUri, mimeType);	
				try {
					startActivity(localIntent);
					// Recorded only after startActivity succeeded, so a failed open leaves nothing
					// to rescan.
					mOpenFilePath = complete;
				} catch (ActivityNotFoundException e) {
					Util.ToastFactory.getToast(this,R.string.File_NoSuitableProgramToOpen);
				}
			}
		}   
	}

	private void showFileList() {
		// The adapter gets a copy of the list, so its list is not the published task list.
		mFileList = Util.cloneNewFileList(mResultList);   


		// The previous adapter's resources are released before it is replaced.
		if (mFBListAdapter != null) {
			mFBListAdapter.freeRes();
			mFBListAdapter = null;
		}

		mFBListAdapter = new FBListAdapter(this);
		mFBListAdapter.setIsSimpleList(false);
		mFBListAdapter.setIsCleanMode(false);
		mFBListAdapter.setIsHideFileExtensions(false);
		mFBListAdapter.setListItems(mFileList);

		mListView.setAdapter(mFBListAdapter);
		mFBListAdapter.setGridView(false);
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mEmptyView); //任何adapter在没有内容的时候显示指定的内容
		mListView.setFastScrollEnabled(true);
		// Restores the saved position; it is 0 for a fresh query.
		mListView.setSelection(mSelPosition);

		if(FileGlobal.bISCANCONNECTNET){
			AnalyticsTracker.getInstance().trackEvent("SearchActivity", "Enter", null, 0);
		}

	}

	/**
	 * Runs on its own thread and builds ImageUtil.imageFileList from the image entries in
	 * mFileList, then sends mHandler the index of the tapped file.
	 */
	private class ImageUtilInitList extends Thread
	{
		private Context   mContext;
		private Handler   mHandler;
		private String    filePath;
		private boolean   bIsCancel = false;


		public ImageUtilInitList(Context context,Handler handler,String complete)
		{
			filePath  = complete;
			mContext  = context;
			mHandler  = handler;
		}



		public void run()
		{
			super.run();
			int nPos =0;
			if((mFileList!=null) && (mFileList.size()>0) )
			{
				ImageUtil.imageFileList=new ArrayList<ListItem>();
				int nCount = mFileList.size();
				// The loading dialog is requested only when there are at least 1500 entries to
				// scan.
				if(nCount >= 1500)
				{
					Bundle localBundle=new Bundle();
					localBundle.putString("update_imageview_list_show_progress","test");
					Message localMessage=mHandler.obtainMessage();
					localMessage.setData(localBundle);
					mHandler.sendMessage(localMessage);
				}
				for(int i = 0; i < nCount ; i ++)
				{
					ListItem temp = mFileList.get(i);
					String tempfilePath = temp.getCompleteText();
					String mimeType=FileStr.getMimeType(mContext,tempfilePath);
					if(FileStr.isImageFile(mimeType))
					{
						ListItem iconMode  = null;
						try {
							// A failed clone is logged, and null is added in its place.
							iconMode  = (ListItem)temp.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						ImageUtil.imageFileList.add(iconMode);
						// The index counts images only, e.g. for results [a.txt, b.jpg, c.png],
						// tapping c.png gives 1.
						if(tempfilePath.equals(filePath))
						{
							nPos = ImageUtil.imageFileList.size()-1;
						}
					}

				}
				if(!bIsCancel)
				{
					Bundle localBundle=new Bundle();
					localBundle.putString("update_imageview_list_over",String.valueOf(nPos));
					Message localMessage=this.mHandler.obtainMessage();
					localMessage.setData(localBundle);
					mHandler.sendMessage(localMessage);	
				}
			}
		}

		public void start()
		{
			super.start();			
		}
	}

	/**
	 * Keeps its own result list, written on the background thread and handed over only through
	 * onProgressUpdate on the UI thread.
	 */
	class SearchTask extends AsyncTask<Integer, String, Integer> {
		private final ContentResolver mContentResolver;
		private final String mSearchName;
		private final List<ListItem> mTaskResultList = new ArrayList<ListItem>();
		public SearchTask(String searchChar, ContentResolver resolver){
			mContentResolver = resolver;
			mSearchName = searchChar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int iRet = 0;
			Integer integer;
			Uri uri = MediaStore.Files.getContentUri("external");
			String[] projection = new String[] {BaseColumns._ID, MediaStore.Files.FileColumns.TITLE,
					MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE}; 
			// Indices follow the projection order: 0 _ID, 1 TITLE, 2 DATA, 3 DATE_MODIFIED, 4
			// SIZE.
			int titleColumnIndex = 1;
			int dataColumnIndex = titleColumnIndex + 1;
			int timeColumnIndex = dataColumnIndex + 1;
			int sizeColumnIndex = timeColumnIndex + 1;
			final StringBuilder selectionBuilder = new StringBuilder();
			// Matches on the file_name column when FileGlobal.bHASMEDIASTOREFILENAME is set, and
			// on TITLE otherwise.
			if(FileGlobal.bHASMEDIASTOREFILENAME){
				selectionBuilder.append("file_name like ");
			}else{
				selectionBuilder.append(MediaStore.MediaColumns.TITLE + " like ");
			}

			// The pattern is single-quoted with inner quotes doubled, e.g. ab becomes '%ab%'; % or
			// _ typed by the user still act as LIKE wildcards.
			DatabaseUtils.appendEscapedSQLString(selectionBuilder, "%" + mSearchName + "%");
			// closes the provider's bracket so the limit applies, the rest is commented out
			selectionBuilder.append(") limit " + FILE_MAX_NUMBER + " -- (");
			String selection = selectionBuilder.toString();

			Cursor cursor = null;

			// Any exception from the query is swallowed and leaves cursor null, so the task
			// returns null and publishes nothing.
			try{
				cursor = mContentResolver.query(
						uri, // Uri
						projection, // String[] projection
						selection, // String selection,
						null, // String[] selectionArgs
						null // String sortOrder
						);
			}catch(Exception e){
			}

			Log.v(getClass().getName(),"projection = "+projection[0]);
			Log.v(getClass().getName(),"selection = "+selection);


			if (cursor == null) {
				integer = null;
			} else {
				mTaskResultList.clear();
				long DateModified = 0;
				String data = null;

				// On an empty cursor isAfterLast is already true, so an empty list is published
				// and the empty view shows.
				cursor.moveToFirst();
				try {
					while (!cursor.isAfterLast()) {
						// Checked on every row so that a search replaced by a newer one stops
						// early. Rows read so far stay in this task's list but are not published.
						if(isCancelled())
						{
							break;
						}
						DateModified = cursor.getInt(timeColumnIndex);
						data = cursor.getString(dataColumnIndex);
						long size = cursor.getLong(sizeColumnIndex);
						
						ListItem item = new ListItem(data,null);
						item.setTime(Util.multiplication1000(DateModified));
						// Folders get the folder icon and an entry count from Util.getDirSize;
						// files get their stored size.
						item.setIsDir((new File(data)).isDirectory());
						item.setText((new File(data)).getName());
						if (item.getIsDir()) {
							item.setIcon(FileBrowserIcon.dDirectory);
							item.setCount(Util.getDirSize(data, false));
						} else {
							item.setSize(size);
						}
						mTaskResultList.add(item);
						cursor.moveToNext();

					}

				} finally {
					// The cursor is closed even if reading a row throws.
					cursor.close();
				}
				// A cancelled task publishes nothing, so only the newest query reaches the screen.
				if(!isCancelled())
				{

					publishProgress("test");  
				}
				integer = iRet;
			}

			return integer;
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			Log.v("FileBrowser","onProgressUpdate");
			// Runs on the UI thread, so mResultList and the list view are changed from one thread
			// only.
			mResultList = mTaskResultList;
			showFileList();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

		}

	}

}
