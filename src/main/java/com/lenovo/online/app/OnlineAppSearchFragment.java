/*
 * Shows a search bar over a paged list of online apps. A submitted query is checked, resets the
 * paging state and starts a request through CategoryAppSearchAction, whose replies arrive as
 * messages on mOnlineHandler. A reply with what 1 appends a page to mOnlineAppList and rebuilds
 * the adapter, and a reply with what 2 switches to the network error view. Scrolling near the end
 * of the list asks for the next page through the AutoLoadListener callback, until an empty page
 * sets bIsOver. Only one request runs at a time, guarded by mOnlineAppListRequsted; a query
 * submitted while one runs sets mPendingRequestStale, so the old reply is dropped and the new
 * query is requested.
 */
package com.lenovo.online.app;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.online.app.OnlineBaseFragment.onlinAppMode;

import java.util.ArrayList;
import java.util.List;

public class OnlineAppSearchFragment extends OnlinePreviewBaseFragment{

	private LinearLayout mSearchLinearLayout;
	private EditText mEditText;
	private ImageView mImageViewCancel;
	private TextView mTextViewCancel;
	
	private String mSearchText = null;
	
	private FrameLayout mActionbarNormal;
	
	private LinearLayout mAppUpdateWaiting;
	
	/**
	 * Index sent as the start position of the next page; setKeySearchText resets it to 0 and each
	 * non-empty page advances it by that page's size.
	 */
	private int mStartIndex = 1;//statr searching in the startIdx position;
	private int mCountPerTime = 20;//count each time 
	
	private List<AmsApplication> mOnlineAppList;
	private Handler mOnlineHandler;
	private OnlineAppAdapter mOnlineAppAdapter;
	/**
	 * True from the moment requstInfo starts a request until the handler gets its reply (what 1 or
	 * 2); while it is true, requstInfo starts nothing.
	 */
	private boolean mOnlineAppListRequsted = false;
	private ListView mListView;
	
	/**
	 * Set when a page comes back null or empty, which stops auto-loading until the next query
	 * resets it.
	 */
	private boolean bIsOver = false;
	
	/**
	 * Set when a new query is submitted while a request for the previous query is in flight. The
	 * handler drops that response and then requests the new query.
	 */
	private boolean mPendingRequestStale = false;
	
	/**
	 * Driven by AutoLoadListener on the list: execute asks for the next page and shows the footer
	 * spinner only if a request actually started, and the scroll state tells the adapter whether a
	 * fling is under way.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute(int pos) {
			if (!bIsOver) {
	            if(requstInfo()) {
	                mAppUpdateWaiting.setVisibility(View.VISIBLE);
	            }
			}
		}

		@Override
		public void onScrollStateChanged(int scrollState) {
			if (null == mOnlineAppAdapter) {
				return;
			}
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mOnlineAppAdapter.setIsScrolling(false);
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Once scrolling stops, the adapter is told scrolling is off and its rows are
				// rebound.
				mOnlineAppAdapter.setIsScrolling(false);
				mOnlineAppAdapter.notifyDataSetChanged();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				mOnlineAppAdapter.setIsScrolling(true);
				break;
			}
		}
	};
	
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// Position indexes mOnlineAppList directly, the same list showFileList handed to the
        	// adapter.
        	AmsApplication item = mOnlineAppList.get(position);
        	AppStoreList.startOnlineAppPreviewActivity(mActivity, item);
        }
        
    };
	
	/**
	 * Loads the next page on demand and shows the blocking loading dialog only when a request
	 * started.
	 */
	private View.OnClickListener moreButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(requstInfo()) {
                showDialog(R.string.magicdownload_loading);
            }
		}
	};
	
    /**
     * Both arguments are ignored; the fragment keeps no page mode or home item.
     */
    public static OnlineAppSearchFragment newInstance(
            FileGlobal.fTypeMode PageMode, HomeListItem homeListItem) {
    	OnlineAppSearchFragment f = new OnlineAppSearchFragment();
        return f;
    }
    
	@Override
	public void onDestroyView() {
		Log.v("FileBrowser", "OnlineAppSearchFragment onDestroyView ");
		super.onDestroyView();
		// The null check covers a view destroyed before any result arrived, when no adapter was
		// built yet.
		if(null != mOnlineAppAdapter)  {
			mOnlineAppAdapter.freeRes();
			mOnlineAppAdapter.freeBitMapCache();
			mOnlineAppAdapter = null;
		}
	}
	  
	/**
	 * Prepares paging for a new query without sending it: the start index goes to 0, the list is
	 * replaced by an empty one and the end flag is cleared. If a request is still in flight,
	 * mPendingRequestStale records it so the handler discards that reply, which belongs to the old
	 * query, instead of appending it to the new list.
	 */
	public void setKeySearchText(String str) {
		/* reset */
		mStartIndex = 0;
		mSearchText = str;
		mOnlineAppList = new ArrayList<>();
		bIsOver = false;
		mPendingRequestStale = mOnlineAppListRequsted;
	}
	
    public void startSearch() {
        // The loading dialog appears only when requstInfo actually starts a request, or when the
        // request waits for the previous query's response to be dropped.
        if(requstInfo() || mPendingRequestStale) {
            showDialog(R.string.magicdownload_loading);
        }
    }
    
    /**
     * Rebuilds the adapter over the whole list on each call and restores the first visible row, so
     * after a page is appended the user stays where they were; for example, a list showing row 15
     * at the top reopens at row 15 with rows 20 to 39 added below.
     */
    private void showFileList() {
        int firstVisiblePos = mListView.getFirstVisiblePosition();
        if(mOnlineAppAdapter != null) {
            mOnlineAppAdapter.freeRes();
            mOnlineAppAdapter = null;
        }
        mOnlineAppAdapter = new OnlineAppAdapter(mActivity);
        mOnlineAppAdapter.setListItems(mOnlineAppList);
        mListView.setAdapter(mOnlineAppAdapter);
        mListView.setSelection(firstVisiblePos);
        // Any result, even an empty list, switches to the list view, where the empty view takes
        // over when there are no rows.
        mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LIST;
        showViewByMode();
    }

	@Override
	protected void setMainContentView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.onlineapp_fragment, container, false);
	}

	@Override
	protected void destroyRes() {
		// Dismisses a loading dialog still open when the fragment is destroyed.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	// init the search bar, the list and the message handler
	@Override
	protected void initMainCom() { 
		/* searchview begin */
		mSearchLinearLayout = (LinearLayout)mView.findViewById(R.id.searchmain);
		mSearchLinearLayout.setVisibility(View.VISIBLE);
		
		mEditText = (EditText)mView.findViewById(R.id.searchviewex_text);
		// Search key or Enter submits: text failing FileStr.isCorrectPath shows a toast listing
		// the characters it rejects, empty text is ignored, and any other text resets paging and
		// starts the search. The event counts as handled in all three cases, so the keyboard does
		// not act on it further.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				 if (actionId == EditorInfo.IME_ACTION_SEARCH
			                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String val = v.getText().toString();
					/* check path */
					boolean bIsCorrectValue = FileStr.isCorrectPath(val);
					if (!bIsCorrectValue) {
						String strInfo = getResources().getString(
								R.string.File_NameError)
								+ "(\\:*?\"<>|/)";
						Util.ToastFactory.getToast(mActivity, strInfo);
					} else if(!TextUtils.isEmpty(val)) {
						Util.hideInputKeyboard(mActivity);
						setKeySearchText(val);
						startSearch();
					}
					 handled = true;
				 }
				return handled;
			}
		});
		
		// The watcher swaps the clear icon and the Search/Cancel label as text is entered or
		// erased.
		mEditText.addTextChangedListener(searchEditWatcher);
		
		mImageViewCancel = (ImageView)mView.findViewById(R.id.searchviewex_icon_cancel);
		mImageViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( null != mEditText  ) {
					// The watcher is removed while the text is cleared so it does not fire, and
					// the icon and label are then set to the empty state by hand.
					mEditText.removeTextChangedListener(searchEditWatcher);
					mEditText.setText("");
					mEditText.addTextChangedListener(searchEditWatcher);
					mImageViewCancel.setVisibility(View.GONE);
	                mTextViewCancel.setText(R.string.File_Cancel);
				}
			}
		});
		
		mTextViewCancel = (TextView)mView.findViewById(R.id.searchCancelText);
		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same text view acts as Cancel when the clear icon is hidden (empty box),
				// closing the activity, and as Search otherwise, with the same checks as the
				// keyboard action.
				if(mImageViewCancel.getVisibility() == View.GONE
						|| mImageViewCancel.getVisibility() == View.INVISIBLE) {
					mActivity.finish();
				}else {
					String val = mEditText.getText().toString();
					
					/* check path */
					boolean bIsCorrectValue = FileStr.isCorrectPath(val);
					if (!bIsCorrectValue) {
						String strInfo = getResources().getString(
								R.string.File_NameError)
								+ "(\\:*?\"<>|/)";
						Util.ToastFactory.getToast(mActivity, strInfo);
					} else if(!TextUtils.isEmpty(val)) {
						Util.hideInputKeyboard(mActivity);
						setKeySearchText(val);
						startSearch();
					}
				}
			}
		});

        // The activity's normal action bar is hidden because this fragment shows its own search
        // bar.
        mActionbarNormal = (FrameLayout)mActivity.findViewById(R.id.actionbar_normal);
        mActionbarNormal.setVisibility(View.GONE);
        
        mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LIST;
        
		mAppUpdateWaiting = (LinearLayout)mView.findViewById(R.id.app_update_waiting);
		mAppUpdateWaiting.setVisibility(View.GONE);
		
		
		// The list lives in mDetailContainer; without it no item click or auto-load listener is
		// set up.
		if (mDetailContainer != null) {
			View emptyView = (View) mDetailContainer.findViewById(android.R.id.empty);
			mListView = (ListView) mDetailContainer.findViewById(R.id.list);
			if (emptyView != null) {
				mListView.setEmptyView(emptyView);
				emptyView.setVisibility(View.GONE);
			}

			if (mListView != null) {
				mListView.setOnItemClickListener(onItemClickListener);
				mListView.setSaveEnabled(true);
				mListView.setTextFilterEnabled(true);
				AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
				mListView.setOnScrollListener(autoLoadListener);		
			}
		}
        
        showViewByMode();
        
        // Replies from CategoryAppSearchAction land here; after detach they are ignored because
        // the views may be gone.
        mOnlineHandler = new Handler(){
            public void handleMessage(Message msg) {
                if(!bIsDetached) {
                    int code = -1;
                    // A reply for a superseded query is dropped: the in-flight flag is cleared
                    // first so requstInfo can start the request for the current query, and the
                    // loading dialog stays up until that reply comes.
                    if ((msg.what == 1 || msg.what == 2) && mPendingRequestStale) {
                        mPendingRequestStale = false;
                        mOnlineAppListRequsted = false;
                        requstInfo();
                        return;
                    }
                    switch(msg.what){
					// Messages 3 to 8 are only logged.
					case 3:
						 code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_SUCCESS, code = :" + code);
						break;
					case 4:
						 code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_APPINFO_FAIL, code = :" + code);
						break;
					case 5:
						 code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_SUCCESS, code = :" + code);
						break;
					case 6:
						 code = msg.arg1;
						Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_DOWN_LOAD_URL_FAIL, code = :" + code);
						break;
						
					case 7:
						{
						     code = msg.arg1;
							 ThemeInfo obj = (ThemeInfo)msg.obj;
							 Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_SUCCESS, code = :" + code);
						}
						break;
					case 8:
						 code = msg.arg1;
						 Log.v("FileBrowser", "mOnlineHandler(), handleMessage MSG_REQUST_IMAGE_FAIL, code = :" + code);
						break;
					case 1: // search request succeeded
						{
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							
							mOnlineAppListRequsted = false;
							
							mAppUpdateWaiting.setVisibility(View.GONE);
							
							// The list is replaced by the result of AppStoreList.cloneNewFileList
							// before the new page is added.
							mOnlineAppList = AppStoreList.cloneNewFileList(mOnlineAppList);
							
							// Example: with mStartIndex 0 and a page of 20 apps, the index becomes
							// 20 and the list grows to 20 rows; the next auto-load asks for 20
							// more from index 20.
							ArrayList<AmsApplication> listNew = (ArrayList<AmsApplication>)msg.obj;
			    			if(null != listNew && listNew.size() > 0) {
			    				mStartIndex += listNew.size();
			    				mOnlineAppList.addAll(listNew);
			    				showFileList();
			    			}else{
			    				// A null or empty page marks the end of results, and the list
			    				// already shown is left as it is unless the query has no results.
			    				bIsOver = true;
			    				if (mOnlineAppList.isEmpty()) {
			    					showFileList();
			    				}
			    			}
						}
						break;
		
					case 2: // search request failed
						{
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							
							mOnlineAppListRequsted = false;
							
							mAppUpdateWaiting.setVisibility(View.GONE);
							
							// A failed request replaces the list with the error panel.
							mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_NETERROR;	
							showViewByMode();
						}
						break;
                    }
                }
            }
        };
        
        // Util.showInputMethod is given the handler, so this runs only after the handler exists.
        Util.showInputMethod(mActivity, mOnlineHandler);
        
        // The entry event is reported only when FileGlobal.bISCANCONNECTNET allows network access.
        if(FileGlobal.bISCANCONNECTNET)
        	AnalyticsTracker.getInstance().trackEvent("OnlineAppSearchActivity", "Enter", null, 0);
    }
	
    @Override
    protected boolean requstInfo(){
        boolean bIsDownloading = false;
    	if(!mOnlineAppListRequsted) {
    		CategoryAppSearchAction categoryAction = CategoryAppSearchAction.getInstance(mActivity, mOnlineHandler, mSearchText, mStartIndex, mCountPerTime);
    		categoryAction.doAction();
    		mOnlineAppListRequsted = true;
    		bIsDownloading = true;
    	}
        return bIsDownloading;
    }
    
	@Override
	protected void downloadServiceConnected() {
		 
	}
	
	
	TextWatcher searchEditWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Non-empty text shows the clear icon and turns the right-hand label into Search;
			// empty text hides the icon and restores Cancel, which the label's click handler
			// relies on.
			String inputStr = mEditText.getText().toString();
			if (!TextUtils.isEmpty(inputStr)) {
				mImageViewCancel.setVisibility(View.VISIBLE);
                mTextViewCancel.setText(R.string.File_search);
			} else {
				mImageViewCancel.setVisibility(View.GONE);
                mTextViewCancel.setText(R.string.File_Cancel);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
