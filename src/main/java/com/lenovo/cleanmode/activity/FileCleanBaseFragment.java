/*
 * Abstract base fragment for the clean screens. onCreateView inflates the fileclean_crash layout,
 * and initCom wires up the tip text, the list with its empty view and the scan/clean button, then
 * shows the result of the last clean. The header tip, the footer button and the host activity's
 * multi-select image are all redrawn from the static CleanUtil.sCleanState together with
 * mCrashSizeEnd, mCheckedCount and mCheckedCountTotle, which subclasses keep current. CleanPrepare
 * builds a FileCleanWorker over mFileList and mHandler and runs it behind a non-cancelable
 * progress dialog.
 */
package com.lenovo.cleanmode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanListItem;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.cleanmode.FileCleanDataFactory;
import com.lenovo.cleanmode.FileCleanWorker;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ListViewEx;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;

import java.util.List;

public abstract class FileCleanBaseFragment extends Fragment implements AbsListView.OnScrollListener {
	
	/**
	 * Callbacks into the host activity. onAttach casts the activity to this type, so a host that
	 * does not implement it fails at attach with a ClassCastException.
	 */
	public interface FileCleanInterface {
	    public void onScanButtonClicked(CleanUtil.fbCleanMode mode);
	    
	    public void onCleanButtonClicked(CleanUtil.fbCleanMode mode);
	}
	
	protected View mView = null;
	protected TextView mTextViewTip = null;
	protected ListViewEx mListViewEx = null;
	protected TextView mEmptyView = null;
	protected FBCleanListAdapter mFBCleanListAdapter = null;
	protected Button mButtonScan = null;
	protected long firstClick;
    /**
     * Colors for the two parts of the clean button label, created once in initCom and reused by
     * formatString.
     */
    private ForegroundColorSpan mTextColorSpanPre = null;
    private ForegroundColorSpan mTextColorSpanPos = null;
    protected ProgressDiag mProDiag = null;
    protected AlertDiagCom myAlertDiagCom = null;
	
	protected FileCleanInterface mFileCleanInterface = null;
	protected Activity mActivity;
	protected Handler mHandler = null;
	
	/**
	 * Singleton fetched in onActivityCreated, so it is null until that callback has run.
	 */
	protected FileCleanDataFactory mFileCleanDataFactory = null;
	
	protected FileCleanWorker mFileCleanWorker = null;
	protected CleanUtil.fbCleanMode mMode = null;
	
	/**
	 * Items that selAllList toggles and CleanPrepare hands to the worker; stays null until a
	 * subclass assigns it.
	 */
	protected List<CleanListItem> mFileList = null;
	/**
	 * Set to true by CleanPrepare when a clean starts; nothing in this class clears it.
	 */
	protected boolean bIsCleaning = false;
	
	protected String mLocaleControy = null;
	/**
	 * True only for the country codes TW, CN and HK.
	 */
	protected boolean bIsChinaControy = false;
	
	/**
	 * When mCheckedCount equals this total, the multi-select image switches to its deselect-all
	 * form.
	 */
	protected int mCheckedCountTotle = 0;
	protected int mCheckedCount = 0;
	/**
	 * -1 means not yet measured; updataFootView treats any value <= 0 as nothing to clean.
	 */
	protected int mCrashSizeBegin = -1;
	protected int mCrashSizeEnd = -1;
	
	protected boolean bIsFinishing = false;
	protected boolean bIsDetached = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        mActivity = activity;
        // Stores the activity as the callback target, so the activity's type decides whether this
        // cast succeeds.
        mFileCleanInterface = (FileCleanInterface) activity;
        bIsDetached = false;
        Log.v("FileBrowser", "FileCleanBaseFragment onAttach");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFileCleanDataFactory = FileCleanDataFactory.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bIsDetached = true;
        Log.v("FileBrowser", "FileCleanBaseFragment onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	// attachToRoot is false because the fragment manager attaches the returned view itself.
    	mView = inflater.inflate(R.layout.fileclean_crash, container, false);
        
    	// initCom needs mView to already hold the inflated layout, and it reads mActivity, which
    	// onAttach sets before this callback.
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
        // Releases the adapter's resources and bitmap cache before super.onDestroy, then drops the
        // reference.
        if(mFBCleanListAdapter != null)
        {
        	mFBCleanListAdapter.freeRes();
        	mFBCleanListAdapter.freeBitMapCache();
        	mFBCleanListAdapter = null;
        }
        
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
    
    private void initCom()
    {
    	// The country code decides bIsChinaControy.
    	mLocaleControy = getResources().getConfiguration().locale.getCountry();
    	bIsChinaControy = mLocaleControy.equals("TW") ||
    			mLocaleControy.equals("CN") || mLocaleControy.equals("HK");  
        
        mTextViewTip = (TextView)mView.findViewById(R.id.viewTip);
		
        mListViewEx = (ListViewEx)mView.findViewById(R.id.myList); 
        // This fragment also acts as the scroll listener; see onScrollStateChanged.
        mListViewEx.setOnScrollListener(this);
        mListViewEx.setDividerHeight(0);
        mListViewEx.setDivider(null);
        
    	mEmptyView = (TextView)mView.findViewById(android.R.id.empty);
    	// The list shows this view whenever the adapter has no rows.
    	mEmptyView.setVisibility(View.VISIBLE);
        mListViewEx.setEmptyView(mEmptyView);
		
		mButtonScan = (Button)mView.findViewById(R.id.scan_button);
		
		mTextColorSpanPre = new ForegroundColorSpan(getResources().getColor(R.color.clean_btn_color_pre));
		mTextColorSpanPos = new ForegroundColorSpan(getResources().getColor(R.color.clean_btn_color_pos));
		
		long lastCleanSize = FileGlobal.mSETTING.getLastCleanSize();
		String tipString = "";
		// A stored size <= 0 means no clean has been recorded, so a fixed tip is shown; otherwise
		// the tip is label, time, a space, label, then the formatted size.
		if(lastCleanSize <= 0)
		{
			tipString = getString(R.string.File_NoCleanFileTip);
			
		}
		else
		{
			long lastCleanTime = FileGlobal.mSETTING.getLastCleanTime();
			
			tipString = getString(R.string.File_CleanLast)
					+ FileStr.timeToString(lastCleanTime)
					+ " " 
					+ getString(R.string.File_CleanLastNum) 
					+ FileStr.getFileSizeStr(mActivity, lastCleanSize);
		}
		// Takes effect only in the IDLE or SCANING state (see updataHeadView).
		updataHeadView(tipString);
		updataFootView();
		
		// Returns early while mFBCleanListAdapter is still null, which is its value unless a
		// subclass has set it by now.
		updateMulSetImageView();
    }
    
    // 多选
    protected void updateMulSetImageView()
    {
    	// Casts the host to FileCleanMainActivity before the null checks, so any other host type
    	// fails here.
    	if(((FileCleanMainActivity)mActivity).mImageViewMulSel == null
    			|| mFBCleanListAdapter == null)
    	{
    		return ;
    	}
    	
    	((FileCleanMainActivity)mActivity).mImageViewMulSel.setVisibility(View.VISIBLE);
    	
    	// Select-all is enabled only once a scan has ended and found something, i.e. mCrashSizeEnd
    	// > 0.
    	if(CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()
    			&& mCrashSizeEnd > 0)
    	{
    		((FileCleanMainActivity)mActivity).mImageViewMulSel.setEnabled(true);
    		
        	// For example, with 3 of 3 items checked the image offers deselect-all; with 2 of 3 it
        	// offers select-all.
        	if(mCheckedCount == mCheckedCountTotle)
        	{
        		((FileCleanMainActivity)mActivity).mImageViewMulSel.setImageResource(R.drawable.multi_dselall_bg);
        		((FileCleanMainActivity)mActivity).mImageViewMulSel.setContentDescription(mActivity.getString(R.string.File_unselect_all));
        		
        	}
        	else
        	{
        		((FileCleanMainActivity)mActivity).mImageViewMulSel.setImageResource(R.drawable.multi_selall_bg);
        		((FileCleanMainActivity)mActivity).mImageViewMulSel.setContentDescription(mActivity.getString(R.string.File_select_all));
        		
        	}
    	}
    	else
    	{
    		((FileCleanMainActivity)mActivity).mImageViewMulSel.setEnabled(false);
    	}
    }
    
    // 更新CheckBox状态
    protected void selAllList(boolean bIsSel)
    {
    	// Sets every item's selectable flag, but the checked count comes from the adapter's row
    	// count, not from mFileList.size().
    	int temSize = mFileList.size();
    	for (int i = 0; i < temSize; i++)
    	{
    		mFileList.get(i).setSelectable(bIsSel);
    	}
    	
    	if(bIsSel)
    		mCheckedCount = mFBCleanListAdapter.getCount();
    	else
    		mCheckedCount = 0;
    }
    
    
    
    // 多选
    public abstract boolean multi_sel_click();
    
    // 刷新ListView
 	public void updataListView()
 	{
 		
 	}
    
 	/**
 	 * The worker is configured with items, handler, mode and the SCAN_END state before
 	 * FBProgressDialog starts it.
 	 */
 	public void CleanPrepare()
 	{
 		mFileCleanWorker = new FileCleanWorker();
 		mFileCleanWorker.setWorkItems(mFileList);
 		mFileCleanWorker.attachHandler(mHandler);
 	    mFileCleanWorker.setCleanMode(mMode);
 	    mFileCleanWorker.setCleanState(CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END);
 	   
 	    mProDiag = new ProgressDiag(mActivity, getString(R.string.File_Cleaning));
        // Non-cancelable, so the user cannot dismiss the dialog while the clean runs.
        mProDiag.setCancelable(false);
        mProDiag.showProgressDiag();
 		
        bIsCleaning = true;
        FBProgressDialog fbProDialog = new FBProgressDialog(mActivity, mFileCleanWorker);
        fbProDialog.start();
 	}
 	
 	// 扫描结束
	public void updateScanEnd()
	{
		
	}
	
	// 更新顶部View
	public void updataHeadView(String headText)
	{
		String tipText = headText;
		// Ignores null or empty text, and calls made before initCom has found the view.
		if((TextUtils.isEmpty(tipText))
				|| mTextViewTip == null)
		{
			return ;
		}
		
		// The tip changes only in IDLE or SCANING; after a scan ends, this method leaves the text
		// as it is.
		if(CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal()
	    		|| CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal())
		{
			mTextViewTip.setText(tipText);
		}
	}
	
	/**
	 * Splits one string into two colored ranges. For example, "Clean all" (9 chars) plus "( 3 )"
	 * gives the pre span on [0,9) and the pos span on [9,14).
	 */
	private SpannableStringBuilder formatString(String preFormat, String posFormat)
	{
        final String full = preFormat + posFormat;
        final int preStart = 0;
        final int preEnd = preFormat.length();
        final int posStart = preEnd;
        final int posEnd = full.length();

        final SpannableStringBuilder style = new SpannableStringBuilder(full);

        // set the first "Clean all" style
        style.setSpan(mTextColorSpanPre, preStart, preEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set the next "(100)" style
        style.setSpan(mTextColorSpanPos, posStart, posEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        return style;
    }
	
	/**
	 * Picks the button's text, background and enabled state from the clean state; any other state
	 * leaves the button unchanged.
	 */
	public void updataFootView()
	{
		if(CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal())
	    {
	    	mButtonScan.setText(R.string.File_ScanImmediately);
	    	mButtonScan.setBackgroundResource(R.drawable.clean_white_btn_bg);
	    	mButtonScan.setTextColor(getResources().getColor(R.color.clean_btn_color_pre));
	    }
	    else if(CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal())
	    {
	    	String scanStr = getResources().getString(R.string.File_Scaning2);
	    	mButtonScan.setText(scanStr);
	    	mButtonScan.setBackgroundResource(R.drawable.clean_white_btn_bg);
	    	mButtonScan.setTextColor(getResources().getColor(R.color.clean_btn_color_pre));
	    }
	    else if(CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal())
	    {
	        // The scan found nothing, so the button is disabled with a "no need" label.
	        if(mCrashSizeEnd <= 0)
	        {
				mButtonScan.setText(R.string.File_Clean_no_need);
				mButtonScan.setBackgroundResource(R.drawable.clean_btn_white_color_dis);
				mButtonScan.setTextColor(getResources().getColor(R.color.clean_btn_white_dis_color));
				mButtonScan.setEnabled(false);
	        }
	        else if(mCheckedCount <= 0)
	        {
	        	String cleanStr = getResources().getString(R.string.File_CleanAll)
            			+ "( " + mCheckedCount + " )";
	        	mButtonScan.setText(cleanStr);
				mButtonScan.setBackgroundResource(R.drawable.clean_btn_white_color_dis);
		    	mButtonScan.setTextColor(getResources().getColor(R.color.clean_btn_white_dis_color));
				mButtonScan.setEnabled(false);
	        }
	        else
	        {
		    	// Text color comes from the two spans rather than setTextColor, e.g. the label in
		    	// one color and "( 5 )" in the other.
		    	SpannableStringBuilder style = formatString(getResources().getString(R.string.File_CleanAll),
						"( " + mCheckedCount + " )");
				mButtonScan.setText(style);
				mButtonScan.setBackgroundResource(R.drawable.clean_white_btn_bg);
				mButtonScan.setEnabled(true);
	        }
	    }
	}

	@Override
	public void onScroll(AbsListView absListView, int paramInt1, int paramInt2,
			int paramInt3) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int paramInt) {
		// Only a fling marks the adapter as scrolling; a touch scroll clears the flag, as does
		// idle.
		switch (paramInt) {  
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
        	mFBCleanListAdapter.setIsScrolling(true);
            break;  
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
        	mFBCleanListAdapter.setIsScrolling(false);
        	// Rebinds the visible rows once scrolling stops, so rows drawn during a fling are
        	// refreshed.
        	mFBCleanListAdapter.notifyDataSetChanged();
          
            break;  
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
        	mFBCleanListAdapter.setIsScrolling(false);

            break;  
        default:  
            break;  
		}
	}

}
