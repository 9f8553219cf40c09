/*
 * Shows how one storage volume is used, as a ring chart plus size labels. The volume is picked by
 * the integer "type" argument read in onCreate. onCreateView inflates the layout.
 * onActivityCreated configures the chart, draws it once, and registers a receiver so that a
 * DATA_REFRESH broadcast redraws it. refreshPieChart measures the volume's total and free bytes
 * and asks CategoryWorkerFactory for each category's size. It writes the labels and builds one
 * slice per category, plus slices for the remainder and for free space. onAttach and onDetach keep
 * the activity reference and a detached flag that gates every refresh.
 */
package com.lenovo.FileBrowser.storageInfo;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserStorageInfo extends Fragment {
    /**
     * Volume selector compared with the TYPE_ constants. It stays 1 when there are no arguments,
     * and becomes 0 (matching none of them) if the arguments lack a "type" key, since
     * Bundle.getInt returns 0 for a missing key.
     */
    private int mType = 1;
    private View mView;
    private Activity mActivity;
    private PieChart mPieChart;
    /**
     * While true, refreshPieChart does nothing, because it calls getString and getResources, which
     * need an attached fragment.
     */
    private boolean bIsDetached = false;
	public static final String DATA_REFRESH  = "data_refresh";
	public static int TYPE_NATIVE 			 = 1;
	public static int TYPE_EXTERNEL 		 = 2;
	public static int TYPE_OTG1 			 = 3;
	public static int TYPE_OTG2 			 = 4;
	
	public FileBrowserStorageInfo() {
			}
    
    /**
     * Registered on the host activity in onActivityCreated and unregistered in onDestroy, so
     * broadcasts reach it only in between.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(DATA_REFRESH)) {
				refreshPieChart();
			}
		}
	};
	
    @Override    
    public void onAttach(Activity activity){
    	super.onAttach(activity);
    	mActivity = activity;
    	bIsDetached = false;
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onAttach ");
    }  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("FileBrowser","FileBrowserStorageInfo onCreate ");
		Bundle bd = getArguments();	
		if (bd != null) {
			mType = bd.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept because initPieChart, setTextView and setCategorySize all look up child views in
		// it, so they can only run after this.
		mView = inflater.inflate(R.layout.storage_info, container, false);
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onCreateView ");
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The chart is configured and drawn before the receiver is registered, so a broadcast
		// never redraws an unconfigured chart.
		initCom();
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(DATA_REFRESH);
		if(mActivity != null) {
			mActivity.registerReceiver(mBroadcastReceiver, iFilter);
		}
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onActivityCreated ");
	}
    private void initCom() {
    	initPieChart();
    	refreshPieChart(); 
    }
    private void initPieChart() {
    	mPieChart = (PieChart) mView.findViewById(R.id.spread_pie_chart);
		mPieChart.setHoleRadius(50);
		mPieChart.setTransparentCircleRadius(52);
		mPieChart.setDrawCenterText(true);
		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setHoleColorTransparent(true);
		mPieChart.setDescription("");
		mPieChart.setRotationAngle(270);
		mPieChart.setRotationEnabled(true);
		mPieChart.setCenterText("");
    }
    public void refreshPieChart(){ 
    	if(bIsDetached == false) {
	        // The full* sums add up every matching branch, while totalSize and availableSize hold
	        // that branch's own values. With the TYPE_ values as declared, at most one branch
	        // matches, so the pairs end up equal. All four stay 0 when nothing matches or the path
	        // is null.
	        long fullFreeSize 	 = 0;
	        long fullSize 	 	 = 0;
	    	long availableSize 	 = 0;
	    	long totalSize		 =0;
	    	if(mType == TYPE_NATIVE) {
		    	String nativePath = Util.getNativeSdCardPath(mActivity);
		        if(nativePath != null) {
		        	availableSize = Util.getAvailableSize(nativePath);
		            totalSize = Util.getTotalSize(nativePath);
		            fullFreeSize += availableSize;
		            fullSize 	 += totalSize;
		        }
	    	}
	    	if(mType == TYPE_EXTERNEL){	
	    		String externelPath = Util.getExternelSdCardPath(mActivity);
	            if(externelPath != null) {
	            	availableSize = Util.getAvailableSize(externelPath);
	                totalSize = Util.getTotalSize(externelPath);
		            fullFreeSize += availableSize;
		            fullSize 	 += totalSize;
	            }
	    	}
	    	// TYPE_OTG1 reads mount entry 0 and TYPE_OTG2 entry 1, each only when the list is long
	    	// enough.
	    	List<String> mOtgMountPath = Util.getOtgMountPath(mActivity);
	    	if(mType == TYPE_OTG1 && mOtgMountPath != null && mOtgMountPath.size() > 0) {
	        	String  otgPath = mOtgMountPath.get(0);
	        	availableSize = Util.getAvailableSize(otgPath);
	            totalSize = Util.getTotalSize(otgPath);
	            fullFreeSize += availableSize;
	            fullSize 	 += totalSize;
	    	}	
	    	if(mType == TYPE_OTG2 && mOtgMountPath != null && mOtgMountPath.size() > 1) {
	        	String  otgPath = mOtgMountPath.get(1);
	        	availableSize = Util.getAvailableSize(otgPath);
	            totalSize = Util.getTotalSize(otgPath);
	            fullFreeSize += availableSize;
	            fullSize 	 += totalSize;
	    	}
	    	String strs = FileStr.getFileSizeStr(mActivity, totalSize) + "\n\n" + FileStr.getFileSizeStr(mActivity, availableSize) + "\n" + getString(R.string.File_availsize);
	    	SpannableString spannedStr = new SpannableString(strs);
            // indexOfN is the first newline, so the first span sizes only the total. The second
            // span starts at indexOfN + 2, past the blank line, and covers the free size and its
            // label. For a five-character total string the spans are [0,5) and [7,end).
            int indexOfN = strs.indexOf('\n');
            spannedStr.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
                    R.dimen.storage_detail_size_all_text_size), false), 
            0, indexOfN, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannedStr.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
                    R.dimen.storage_detail_size_avail_text_size), false), 
                    indexOfN + 2, strs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	        if(mPieChart != null) {
	        	mPieChart.setCenterText(spannedStr);
	        }
	        setTextView(R.id.category_free_volume, FileStr.getFileSizeStr(mActivity, availableSize));
	        
	        ArrayList<Entry> yValues = new ArrayList<Entry>();
	        long  totalUsedSize 	 =0;
	        // Categories are walked by fTypeMode ordinal from FB_IMAGE through FB_DOC inclusive.
	        // This range and order fix which slices exist and which colour each one gets.
	        int startIndex = FileGlobal.fTypeMode.FB_IMAGE.ordinal();
	        int endIndex   = FileGlobal.fTypeMode.FB_DOC.ordinal();
	        int index 	=	0;	
	        
	        // Any fraction at or below 1% is raised to 1% so that empty or tiny categories still
	        // show a slice. For example, 5 of 1000 bytes gives 0.005, which is drawn as 0.01.
	        // Because of this floor, the values can sum above 1.
	        float MIN_SHOW_MARK  = 0.01f;
	        for(int category = startIndex; category <= endIndex;category++) {
	        	long categorySize = CategoryWorkerFactory.getSize(category, mType);
	        	totalUsedSize += categorySize;
	        	// The totalSize > 0 check keeps the float division from producing NaN or Infinity
	        	// when the volume was not measured.
	        	float categoryVariable = totalSize > 0 ? categorySize / (float)totalSize : 0f;
				if (categoryVariable <= MIN_SHOW_MARK) {
					categoryVariable = MIN_SHOW_MARK;
				}
	        	yValues.add(new Entry( categoryVariable , index++));
	        	setCategorySize(category, categorySize);
	        }
	        
	        // add other size
	        long otherSize = fullSize - totalUsedSize - fullFreeSize;
	        // The remainder is capacity minus counted categories minus free space. With 1000
	        // total, 600 in categories and 300 free, it is 100, a 0.1 slice. If categories plus
	        // free exceed the total it is negative; the label gets that value, and the slice falls
	        // to the 1% floor.
	        setCategorySize(FileGlobal.fTypeMode.FB_OTHER.ordinal(), otherSize);
	        float otherVariable = totalSize > 0 ? otherSize / (float)totalSize : 0f;
			if (otherVariable <= MIN_SHOW_MARK) {
				otherVariable = MIN_SHOW_MARK;
			}
	        yValues.add(new Entry( otherVariable, index++));
	        
	        // add free size
	        float freeVariable = totalSize > 0 ? availableSize / (float)totalSize : 0f;
			if (freeVariable <= MIN_SHOW_MARK) {
				freeVariable = MIN_SHOW_MARK;
			}
	        yValues.add(new Entry( freeVariable, index ++));
	        
	        
	        PieDataSet dataSet = new PieDataSet(yValues, "");
	        // No numbers are drawn on the slices; the sizes appear in the centre text and the
	        // category labels instead.
	        dataSet.setDrawValues(false);
	          
	        dataSet.setSliceSpace(0f);
	        
	        // Colours go to the entries in order, first category first. There are eight colours,
	        // and the entry count is the number of categories in the range plus two.
	        ArrayList<Integer> colors = new ArrayList<Integer>();
	        colors.add(Color.parseColor("#66CF9B"));
	        colors.add(Color.parseColor("#F4364C"));
	        colors.add(Color.parseColor("#AB47BC"));
	        colors.add(Color.parseColor("#90A4AE"));
	        colors.add(Color.parseColor("#8BC500"));
	        colors.add(Color.parseColor("#64B5F6"));
	        colors.add(Color.parseColor("#FFC600"));
			colors.add(Color.parseColor("#A7D7F4"));
	        
	        dataSet.setColors(colors);
	        
		    DisplayMetrics metrics = getResources().getDisplayMetrics();
		    // Converts 5 dp to pixels for how far a selected slice is pushed out; at 480 dpi this
		    // is 5 × 3 = 15 px.
		    float px = 5 * (metrics.densityDpi / 160f);
	        dataSet.setSelectionShift(px);
	        
	        PieData data = new PieData();
	        data.addDataSet(dataSet);
	        if(mPieChart != null) {
	        	mPieChart.setData(data);
	        	mPieChart.animateXY(1000,1000);
	        }
    	}
	        
    }
    private String formatString(String str1, String str2) {
    	return str1 + str2;
    }
    private void setTextView(int id, String t) {
    	TextView text = (TextView) mView.findViewById(id);
    	text.setText(t);
    }
    private void showView(int id, boolean b) {
    	if(b)
    		mView.findViewById(id).setVisibility(View.VISIBLE);
    	else
    		mView.findViewById(id).setVisibility(View.GONE);
    }
    /**
     * Maps a category ordinal to its size label. Ordinals not listed here leave id at 0, so
     * nothing is written for them.
     */
    private void setCategorySize(int type, long categorySize) {
		int id 		 = 0;
		int resid 	 = 0;
		if ( type  == FileGlobal.fTypeMode.FB_MUSIC.ordinal()) {
			id = R.id.category_music_volume;
			resid = R.string.File_Audios;
		} else if (type  == FileGlobal.fTypeMode.FB_VIDEO.ordinal()) {
			id = R.id.category_video_volume;
			resid = R.string.File_Videos;
		} else if (type  == FileGlobal.fTypeMode.FB_IMAGE.ordinal()) {
			id = R.id.category_picture_volume;
			resid = R.string.File_Pictures;
		} else if (type  == FileGlobal.fTypeMode.FB_DOC.ordinal()) {
			id = R.id.category_document_volume;
			resid = R.string.File_Doc;
		} else if (type  == FileGlobal.fTypeMode.FB_APP.ordinal()) {
			id = R.id.category_apk_volume;
			resid = R.string.File_Applications;
		} else if (type  == FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
			id = R.id.category_zip_volume;
			resid = R.string.File_Compression;
		} else if (type  == FileGlobal.fTypeMode.FB_OTHER.ordinal()) {
			id = R.id.category_other_volume;
			resid = R.string.File_Others_short;
		}
		if(id != 0 && resid != 0)
			setTextView(id, FileStr.getFileSizeStr(mActivity, categorySize));
    }
 

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds the host's options menu whenever the fragment starts, using the activity saved
		// in onAttach.
		mActivity.invalidateOptionsMenu(); 
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onStart ");
	}
	@Override
	public void onPause() {
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onPause ");
        super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onResume ");
    }

	@Override
    public void onStop() {
		    LogUtils.d("FileBrowser","FileBrowserStorageInfo onStop ");
            super.onStop();
    }
   
    
	@Override    
    public void onDetach(){  
        super.onDetach();       
        bIsDetached = true;
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onDetach ");
    }
    
    @Override
    public void onDestroy() {
    	if(mActivity != null) {
    		// Undoes the registration made on this same activity in onActivityCreated.
    		mActivity.unregisterReceiver(mBroadcastReceiver);
        }
	    LogUtils.d("FileBrowser","FileBrowserStorageInfo onDestroy ");
        super.onDestroy();
    }   
}
