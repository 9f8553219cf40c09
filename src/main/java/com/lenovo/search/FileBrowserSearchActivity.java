/*
 * Searches the external MediaStore files table by name and opens the chosen hit. onCreate either
 * forwards an ACTION_VIEW intent to browserto and finishes, or builds the search screen through
 * initCom, which wires the edit box and both cancel controls, restores the last query and count,
 * and then calls handleIntent. requestSearch cancels any running SearchTask and starts a new one.
 * The task's background query fills its own list, and onProgressUpdate hands that list to
 * showFileList on the UI thread, which rebuilds the adapter. Tapping a row opens a directory in
 * FileBrowserMain or a file through openFile, then closes the activity.
 */
package com.lenovo.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.common.ui.BaseActivity;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.PicCacheFactory;
import com.lenovo.common.util.Util;
import com.lenovo.drm.DrmManagerUtilEx;
import com.lenovo.imageview.ImageUtil;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserSearchActivity extends BaseActivity{
    /**
     * Caps the rows the MediaStore query returns, through the limit clause built in
     * doInBackground, so a result list never holds more than 1000 items.
     */
    private static final int FILE_MAX_NUMBER = 1000;
    /**
     * The copy the adapter displays; the click handler indexes into this list, so its positions
     * match the adapter rows.
     */
    private List<ListItem> mFileList;
    /**
     * Points at the item list of the last SearchTask that published results.
     */
    private List<ListItem> mResultList;
    private FBListAdapter mFBListAdapter;
    private ListView mListView;
    private MenuItem mSearchItem;
    private TextView mResultView = null;
    /**
     * Read from the CURRENT_PATH extra in initCom and handed to each new SearchTask.
     */
    private String mSearchPath = null;
    private SearchTask mSearchTask = null;
    /**
     * Hit count shown in mResultView; it is saved with mSearchText so the summary line survives
     * recreation.
     */
    private long mTotal = 0;
    private String mSearchText = null;
    private TextView mEmptyView = null;
    private Bundle mSavedInstanceState = null;
    private EditText mEditText;
    private ImageView mImageViewCancel;
    private TextView mTitleTextView;
    private TextView mTextViewCancel;
    private ImageView mActionbarBack;
    public static final String CURRENT_PATH = "current_path";
    public static final String SEARCH_TEXT = "search_text";
    public static final String SEARCH_TOTAL = "search_total";

    @Override
    protected void onDestroy() {
        // Releases the cache created by PicCacheFactory.newInstance in onCreate.
        PicCacheFactory.freeCache();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new intent, and handleIntent reruns a
        // search on the existing screen for a new ACTION_SEARCH.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is saved only after a search has been requested, and only the query and count are
        // saved, not the list itself.
        if (mSearchText != null) {
            outState.putString(SEARCH_TEXT, mSearchText);
            outState.putLong(SEARCH_TOTAL, mTotal);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * ACTION_VIEW opens the data URI, after Util.resetCommonPath, through browserto; ACTION_SEARCH
     * searches for the SearchManager.QUERY extra; any other action does nothing.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	      String path = null;
	      if(intent.getData()!=null)
	          path = intent.getData().toString();
            if (TextUtils.isEmpty(path)) {	    
                Log.v("FileBrowser", "handleIntent intent uri path == null");
            } else {
                 path = Util.resetCommonPath(this,path);
                browserto(path);
            }
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            requestSearch(query);
        }
    }

    private void browserto(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
			if (FileGlobal.bISCANCONNECTNET) {
				AnalyticsTracker.getInstance().trackEvent("SearchActivity", "Open", null,0);
			}
            // Directories open in FileBrowserMain with the path as the select_path extra; anything
            // else goes to openFile.
            if (file.isDirectory()) {
                Intent intent = new Intent(this, FileBrowserMain.class);
                intent.putExtra("select_path", path);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                openFile(path);
            }
        }
    }

    private void requestSearch(String query) {
        // An empty or null query is ignored, so the previous results stay on screen.
        if (!TextUtils.isEmpty(query)) {
            // Cancelling the old task matters because its results are only published when it is
            // not cancelled, so a slower earlier search can't overwrite newer results.
            if (mSearchTask != null) {
                mSearchTask.cancel(true);
            }
            String intenalPath = Util.getNativeSdCardPath(this);
            String sdcardPath = Util.getExternelSdCardPath(this);
            // With neither storage path present the user only gets a toast; the search still
            // starts.
            if (TextUtils.isEmpty(intenalPath) && TextUtils.isEmpty(sdcardPath)) {
                Util.ToastFactory.getToast(this, R.string.File_NoSdcard);
            }

            mSearchTask = new SearchTask(query, mSearchPath, getContentResolver());
            mSearchTask.execute();
            // Set after execute, but onProgressUpdate runs later on this same UI thread, so the
            // summary text still shows this query.
            mSearchText = query;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestLenovoWindowFeature(1);
        super.onCreate(savedInstanceState);
        PicCacheFactory.newInstance(this);
        if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().initialize(this);
        }
        // A VIEW intent never gets a layout: the activity finishes and just forwards the path.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            finish();
            handleIntent(getIntent());
        } else {
            // Kept so initCom can restore the last query and hit count after setContentView.
            mSavedInstanceState = savedInstanceState;
            setContentView(R.layout.search_main);
            FileBrowserIcon.initFileBitmap(this);
            initCom();
        }
    }
    
	@Override
	public void onPause() {

		if(FileGlobal.bISCANCONNECTNET)
		{
			AnalyticsTracker.getInstance().trackPause(this);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(FileGlobal.bISCANCONNECTNET)
		{
			AnalyticsTracker.getInstance().trackResume(this);
		}
	}

    private void initCom() {
        Util.initStatusbar(this,null,false);
        mTitleTextView = (TextView) this.findViewById(R.id.title);
        mTitleTextView.setText(R.string.File_search);
        mActionbarBack = (ImageView) this.findViewById(R.id.actionbarBackImage);
        mActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileBrowserSearchActivity.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyView = (TextView)findViewById(android.R.id.empty);        
        mFileList = new ArrayList<ListItem>();
        mResultList = new ArrayList<ListItem>();  
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
			mListView.setDividerHeight(0);
			mListView.setDivider(null);
            mListView.setOnItemClickListener(onItemClickListener);
        }
        
		mResultView = (TextView) findViewById(R.id.search_result);
        mEditText = (EditText) findViewById(R.id.searchviewex_text);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the keyboard search action or an Enter key. It returns true even for
                // an empty query, so the action is consumed without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String query = v.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        requestSearch(query);
                        Util.hideInputKeyboard(FileBrowserSearchActivity.this);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mEditText.addTextChangedListener(searchEditWatcher);
        
        mImageViewCancel = (ImageView) findViewById(R.id.searchviewex_icon_cancel);
        mImageViewCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(mEditText != null){
                    // The watcher is detached while the box is cleared, so the icon and label are
                    // set here directly.
                    mEditText.removeTextChangedListener(searchEditWatcher);
                    mEditText.setText("");
                    mEditText.addTextChangedListener(searchEditWatcher);
                    mImageViewCancel.setVisibility(View.GONE);
                    mTextViewCancel.setText(R.string.File_Cancel);
                }
            }
        });
        mTextViewCancel = (TextView) findViewById(R.id.searchCancelText);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The cancel text has two roles: with the clear icon hidden (empty box) it closes
                // the activity; otherwise it searches for the typed text.
                if(mImageViewCancel.getVisibility() == View.GONE || mImageViewCancel.getVisibility() == View.INVISIBLE){
                    FileBrowserSearchActivity.this.finish();
                }else{
                    String query = mEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        requestSearch(query);
                        Util.hideInputKeyboard(FileBrowserSearchActivity.this);
                    }
                } 
            }
        });
        
        Intent intent = getIntent();
        mSearchPath = intent.getStringExtra(CURRENT_PATH);
        if (mSearchPath == null) {
        }

        // Example: a saved query "doc" with 12 hits restores the summary built from
        // R.string.search_result with "doc" and 12; the list itself stays empty until a new search
        // runs.
        if (mSavedInstanceState != null && mResultView != null) {
            mSearchText = mSavedInstanceState.getString(SEARCH_TEXT);
            if (!TextUtils.isEmpty(mSearchText)) {
                mTotal = mSavedInstanceState.getLong(SEARCH_TOTAL);
                mResultView.setVisibility(View.VISIBLE);
                mResultView.setText(getResources().getString(R.string.search_result, mSearchText, mTotal));
            }
        }

        handleIntent(intent);

    }
    
    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Guards against a tap before any results are shown.
            if (mFileList == null || mFileList.size() == 0 || position > mFileList.size()) {
                return;
            }
            
            ListItem ti = mFileList.get(position);
            String path = null;
            if (ti != null) {
                // getCompleteText supplies the full path; the adapter's bitmap cache is then freed
                // and the activity closes.
                path = ti.getCompleteText();
                browserto(path);
                if (mFBListAdapter != null) {
                     mFBListAdapter.freeBitMapCache();
                }
                mFBListAdapter = null;
                FileBrowserSearchActivity.this.finish();
            }
        }
    };

    public void openFile(String path) {
        boolean go = true;
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // DRM content has its type replaced by the original MIME type from DrmManagerUtilEx when
        // the DRM flag is set; if none is found the user gets a toast and nothing opens.
        String type = FileStr.getMimeType(this, path);	
        if (Util.sLENOVODRMAPP && type.startsWith("application/vnd.oma.drm.content")) {
            DrmManagerUtilEx drmMgrUtil = DrmManagerUtilEx.getInstance(this);
            type = drmMgrUtil.getOriginalMimeType(path);		
            if(TextUtils.isEmpty(type)){
                go = false;
                Util.ToastFactory.getToast(this, R.string.File_NoSuitableProgramToOpen);	
            }
        }

        if (go) {
            // Paths under neither /mnt nor /storage get "/mnt" prefixed, so "/sdcard/a.txt"
            // becomes "/mnt/sdcard/a.txt" before the file URI is built.
            if (!path.startsWith("/mnt") && !path.startsWith("/storage") ) {
                path = "/mnt" + path;
            }
            Uri uri = Uri.fromFile(new File(path));
            // Images open in the ImageUtil viewer by path. Other types use ACTION_VIEW with the
            // URI and type, and a missing handler shows a toast instead of throwing.
            if (FileStr.isImageFile(type)) {
                ImageUtil.startImageViewActivity(this, path, 0, true);
            } else {
                intent.setDataAndType(uri, type);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Util.ToastFactory.getToast(this, R.string.File_NoSuitableProgramToOpen);
                }
            }
        }
    }
  
    private void showFileList() {
    	 
        // The adapter gets the list from Util.cloneNewFileList rather than mResultList itself,
        // which the next SearchTask replaces.
        mFileList = Util.cloneNewFileList(mResultList);
        // The previous adapter's resources are released before a fresh adapter is built for each
        // result set.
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
        // The ListView shows the empty view only while the adapter has no rows, so a search with
        // no hits shows it.
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mEmptyView);
        mListView.setFastScrollEnabled(true);
        if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().trackEvent("SearchActivity", "Enter", null,0);
		}
    }
    
    /**
     * Runs one MediaStore name query off the UI thread. It passes results back through
     * publishProgress, not through its return value.
     */
    class SearchTask extends AsyncTask<Integer, String, Integer> {
    	private final ContentResolver mContentResolver;
    	private final String mPath;
    	private final String mSearchName; 
    	/**
    	 * Filled on the background thread and read on the UI thread only after publishProgress, so
    	 * the two threads don't touch it at once.
    	 */
    	private final List<ListItem> mItems = new ArrayList<ListItem>();

    	public SearchTask(String searchName, String path, ContentResolver contentResolver) {
    		mContentResolver = contentResolver;
    		mPath = path;
    		mSearchName = searchName;
    	}
    	
    	@Override
    	protected void onPreExecute() { 
    		super.onPreExecute();
    	}

    	@Override
    	protected Integer doInBackground(Integer... args) {

			Integer returnValue = 0;
	    	Uri sUri = MediaStore.Files.getContentUri("external");
	    	String[] PROJECTION = new String[] {
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.TITLE,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DATE_MODIFIED, 
				MediaStore.Files.FileColumns.SIZE,
		    };
	    	// These indices follow the PROJECTION order: DATA at 2, DATE_MODIFIED at 3, SIZE at 4.
	    	int column_data = 2;
	    	int column_date_modified = 3;
	    	int column_size = 4;
			
	    	StringBuilder buf = new StringBuilder();
			// The LIKE runs on file_name or title depending on FileGlobal.bHASMEDIASTOREFILENAME.
			if(FileGlobal.bHASMEDIASTOREFILENAME) {
				buf.append("file_name like ");
			} else {
				buf.append("title like ");
			}
	      	// The text is wrapped in % wildcards and quoted, so "ab" becomes '%ab%' and matches
	      	// any name containing ab. A % or _ typed by the user still acts as a LIKE wildcard.
	      	DatabaseUtils.appendEscapedSQLString(buf, "%" + mSearchName + "%");
	      	// Closes the provider's wrapping parenthesis to add a row limit and comments out the rest
	      	buf.append(") limit "+FILE_MAX_NUMBER+" -- (");
	    	String selection = buf.toString();
	    	Cursor cursor = null;
			// A failing query leaves cursor null, so the task returns null without publishing and
			// the previous list stays on screen.
			try {
				cursor = mContentResolver.query(sUri, PROJECTION, selection, null, null);       
			} catch (Exception e) {
			}
			
			Log.v(this.getClass().getName(), "projection = " + PROJECTION[0]);
			Log.v(this.getClass().getName(), "selection = " + selection);

			if (cursor == null) {
				return null;
			}
			mItems.clear();
			cursor.moveToFirst();
			try {
				// The loop stops early on cancel. Rows read so far stay in mItems but are
				// never shown, because of the check below.
				while (!cursor.isAfterLast() && !isCancelled()) {
					String data = cursor.getString(column_data);
					// DATE_MODIFIED is read as an int and passed through Util.multiplication1000
					// before becoming the item time.
					long date_modified = cursor.getInt(column_date_modified);
					int size = cursor.getInt(column_size);
					ListItem ti = new ListItem(data,null);
					ti.setTime(Util.multiplication1000(date_modified));
					// Directory status comes from the filesystem. Directories get an entry count
					// from Util.getDirSize and files get the SIZE column.
					ti.setIsDir(new File(data).isDirectory());
					ti.setText(new File(data).getName());
					if (ti.getIsDir()) {
						int count = Util.getDirSize(data, false);
						ti.setCount(count);
					} else {
						ti.setSize(size);
					}
					mItems.add(ti);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
			// The "test" value is ignored by onProgressUpdate; publishing only when not cancelled
			// is what keeps a superseded search from replacing newer results.
			if (!isCancelled()) {
				publishProgress("test");
			}
			return returnValue;
		} 
    	
    	protected void onProgressUpdate(String... values) {
    		super.onProgressUpdate(values);
    		Log.v("FileBrowser", "onProgressUpdate");    		
    		// The activity takes the task's own list; showFileList then hands the adapter a clone.
    		mResultList = mItems;
    		showFileList();
    		if (mResultView != null) {
                // The total is the shown list's size, so it is at most FILE_MAX_NUMBER.
                mTotal = mFileList.size();
                mResultView.setVisibility(View.VISIBLE);
                mResultView.setText(getResources().getString(R.string.search_result, mSearchText, mTotal));
            }
    	}
    	
    	protected void onPostExecute(Integer result) {
    	    super.onPostExecute(result);
    	}

    }
    
    /**
     * Keeps the clear icon and the cancel text's label in step with the edit box: text present
     * means a clear icon and a search label, empty means a close label.
     */
    private TextWatcher searchEditWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box directly rather than the s argument; both hold the same text at this
            // point.
            String inputStr = mEditText.getText().toString();
            if(!TextUtils.isEmpty(inputStr)){
                mImageViewCancel.setVisibility(View.VISIBLE);
                mTextViewCancel.setText(R.string.File_search);
            }else{
                mImageViewCancel.setVisibility(View.GONE);
                mTextViewCancel.setText(R.string.File_Cancel);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
