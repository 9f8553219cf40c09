package com.lenovo.FileBrowser.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.CategoryBrowser.HomeListItem;
import com.lenovo.CleanMode.FileCleanMainActivity;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.CategoryVolume;
import com.lenovo.FileBrowser.common.FileGlobal;
import com.lenovo.FileBrowser.common.FileGlobal.fTypeMode;
import com.lenovo.FileBrowser.common.FileStr;
import com.lenovo.FileBrowser.common.LinearLayoutEx;
import com.lenovo.FileBrowser.common.Util;
import com.lenovo.safebox.SafeBoxActivity;
import com.lenovo.online.app.OnlineAppActivity;
import com.lenovo.online.picture.OnlinePicActivity;

public class FileToolsFragment extends Fragment{

    private Activity mActivity;
    private boolean bIsDetached = false;
    private View mView = null;
    private CategoryVolume mCategoryVolume = null;
    private LinearLayout mLinearLayoutNativeCapacity = null;
    private LinearLayout mLinearLayoutExternalCapacity = null;
    private LinearLayoutEx[] mLinearLayout;
    private TextView[] mTextView;

    /**
     * Parallel arrays: the tool at index i opens the activity at the same index. The tags set in
     * initCom are looked up here by index, so reordering one array means reordering the other and
     * the initCom blocks too.
     */
    final static String toolListName[] = {"safebox", "onlinepic", "onlineapp", "clean"};
    final static Class<?> toolclassType[] = {SafeBoxActivity.class, OnlinePicActivity.class, OnlineAppActivity.class, FileCleanMainActivity.class};
    /**
     * Neither mode nor item is used; every instance starts the same way.
     */
    public static FileToolsFragment newInstance(fTypeMode mode, HomeListItem item) 
    {
        FileToolsFragment f = new FileToolsFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        bIsDetached = false;
        Log.v("FileBrowser" , "FileToolsFragment onAttach ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("FileBrowser" , "FileToolsFragment onCreate ");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.toolbox, container, false);        
        Log.v("FileBrowser" , "FileToolsFragment onCreateView ");
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);        
        initCom();
        Log.v("FileBrowser" , "FileToolsFragment onActivityCreated ");
    }
    
    /**
     * Each block fills the slot given by the running index, so the blocks must run in toolListName
     * order. Needs mView, so this may only run after onCreateView. The safebox row is always
     * hidden and the clean row always shown.
     */
    private void initCom() {
        int index = 0;
        
        mLinearLayout = new LinearLayoutEx[toolListName.length];
        mTextView = new TextView[toolListName.length];
        
        
        mTextView[index] = (TextView)mView.findViewById(R.id.safeboxTitle);
        mLinearLayout[index] = (LinearLayoutEx)mView.findViewById(R.id.filelistsafebox);
        mLinearLayout[index].setOnClickListener(linearLayoutListener);
        mLinearLayout[index].setOnTouchListener(touchListener);
        mLinearLayout[index].setTag(toolListName[index]);
        mLinearLayout[index].setVisibility(View.GONE);
        index++;
        
        mTextView[index] = (TextView)mView.findViewById(R.id.onlinepicTitle);
        mLinearLayout[index] = (LinearLayoutEx)mView.findViewById(R.id.filelistonlinepic);
        mLinearLayout[index].setOnClickListener(linearLayoutListener);
        mLinearLayout[index].setOnTouchListener(touchListener);
        mLinearLayout[index].setTag(toolListName[index]);
        // The online rows are hidden in three cases: a row project, a mobile device where this
        // package cannot be uninstalled, or when picking content for another app.
        if(Util.isRowProject() || (Util.isMobileDevice() == true && 
                Util.bIsCanUninstall(mActivity, "com.lenovo.FileBrowser") == false) || FileGlobal.bIsGetContent) {
            mLinearLayout[index].setVisibility(View.GONE);
        }
        index++;
        
        mTextView[index] = (TextView)mView.findViewById(R.id.onlineappTitle);
        mLinearLayout[index] = (LinearLayoutEx)mView.findViewById(R.id.filelistonlineapp);
        mLinearLayout[index].setOnClickListener(linearLayoutListener);
        mLinearLayout[index].setOnTouchListener(touchListener);
        mLinearLayout[index].setTag(toolListName[index]);
        if(Util.isRowProject() || (Util.isMobileDevice() == true && 
                Util.bIsCanUninstall(mActivity, "com.lenovo.FileBrowser") == false) || FileGlobal.bIsGetContent) {
            mLinearLayout[index].setVisibility(View.GONE);
        }
        index++;
        
        mTextView[index] = (TextView)mView.findViewById(R.id.cleanTitle);
        mLinearLayout[index] = (LinearLayoutEx)mView.findViewById(R.id.filelistclean);
        mLinearLayout[index].setOnClickListener(linearLayoutListener);
        mLinearLayout[index].setOnTouchListener(touchListener);
        mLinearLayout[index].setTag(toolListName[index]);
        index++;
        
        setupCategoryInfo();

    }
    
    /**
     * Adds a text shadow to the touched tool's title on press and clears it on release. Only DOWN
     * and UP are handled.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int index;
            int m = event.getAction();
            // Masking drops the pointer-index bits so multi-touch actions still compare equal to
            // DOWN and UP.
            int action = m & event.ACTION_MASK;
            if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                LinearLayout linearLayout = (LinearLayout)v;
                String tag = (String)linearLayout.getTag();         
                for(index = 0; index < toolListName.length; index++) {                    
                    if(tag.equals(toolListName[index])) {                        
                        break;                        
                    }
                }
                // A tag not in toolListName leaves index equal to the length, and nothing is
                // drawn.
                if(index < toolListName.length) {
                    if(action == MotionEvent.ACTION_DOWN) {
                        mTextView[index].setShadowLayer(3f, 0, 3f, mActivity.getResources().getColor(R.color.toolbox_item_text_shadow));
                    }else {               
                        mTextView[index].setShadowLayer(0f, 0f, 0f, mActivity.getResources().getColor(R.color.toolbox_item_text_shadow));
                    }
                }
            }
            // Returning false lets the view handle the event as usual, so the click listener still
            // fires.
            return false;
        }
        
    };
    
    
    private OnClickListener linearLayoutListener = new OnClickListener() {

        @Override
        public void onClick(View v) {            
            LinearLayout linearLayout = (LinearLayout)v;
            String tag = (String)linearLayout.getTag();
            Class<?> className = null;
            for(int index = 0; index<toolListName.length; index++) {
                if(tag.equals(toolListName[index])) {                    
                    className = toolclassType[index];
                    break;
                }
            }
            
            Intent intent = new Intent(mActivity, className);
            startActivity(intent);
        }
        
    };
    
    
    /**
     * Segments are added in this order, and refreshCategoryInfo addresses them by position. The
     * order must follow fTypeMode from FB_APP to FB_COMPRESS, with "other" last.
     */
    private void setupCategoryInfo() {

        mLinearLayoutNativeCapacity = (LinearLayout) mView.findViewById(R.id.native_capacity);
        mLinearLayoutExternalCapacity = (LinearLayout) mView.findViewById(R.id.external_capacity);

        mCategoryVolume = (CategoryVolume) mView.findViewById(R.id.categoryVolumeBar);
        int[] imgs = {R.drawable.category_bar_apk, R.drawable.category_bar_picture,
                R.drawable.category_bar_document, R.drawable.category_bar_music,
                R.drawable.category_bar_video, R.drawable.category_bar_zip,
                R.drawable.category_bar_other};
        for (int i = 0; i < imgs.length; i++) {
            mCategoryVolume.addCategory(imgs[i]);
        }

    }
    
    /**
     * Adds up total and free space from the internal and external cards and hides the row of any
     * card without a path. Each category size then goes into both the bar and its label.
     */
    public void refreshCategoryInfo() {
        
        String nativeSdcardPath = Util.getNativeSdCardPath(mActivity);
        String externelSdcardPath = Util.getExternelSdCardPath(mActivity);
        long capacityfull = 0;
        long available = 0;
        if (nativeSdcardPath != null) {
            long nativeAvail = Util.getAvailableSize(nativeSdcardPath);
            long nativeCapacity = Util.getTotalSize(nativeSdcardPath);
            available += nativeAvail;
            capacityfull += nativeCapacity;
            setTextView(R.id.sd_card_capacity, formatString(
                    getString(R.string.File_NativeMMCShort) + ": ",
                    FileStr.getFileSizeStr(mActivity, nativeCapacity)));
            setTextView(R.id.sd_card_available, formatString(
                    getString(R.string.File_availsize) + ": ",
                    FileStr.getFileSizeStr(mActivity, nativeAvail)));
        } else {
            mLinearLayoutNativeCapacity.setVisibility(View.GONE);
        }

        if (externelSdcardPath != null) {
            long externelAvail = Util.getAvailableSize(externelSdcardPath);
            long externelCapacity = Util.getTotalSize(externelSdcardPath);
            available += externelAvail;
            capacityfull += externelCapacity;
            setTextView(R.id.sd_card2_capacity, formatString(
                    getString(R.string.File_ExternelMMCShort) + ": ",
                    FileStr.getFileSizeStr(mActivity, externelCapacity)));
            setTextView(R.id.sd_card2_available, formatString(
                    getString(R.string.File_availsize) + ": ",
                    FileStr.getFileSizeStr(mActivity, externelAvail)));
        } else {
            mLinearLayoutExternalCapacity.setVisibility(View.GONE);
        }

        // The full value is set before any segment value so the segments are scaled against the
        // final total.
        mCategoryVolume.setFullValue(capacityfull);
        
        int index;
        long allocatedSpace = 0;
        // The bar position is the ordinal's offset from FB_APP. If FB_APP were 0 and FB_COMPRESS
        // 5, the segments would be 0 to 5.
        for (index = fTypeMode.FB_APP.ordinal(); index <= fTypeMode.FB_COMPRESS.ordinal(); index++) {
            // The host activity must be a FileBrowserMain, or this cast throws.
            long size = ((FileBrowserMain) mActivity).getSize(index);
            allocatedSpace += size;            
            setCategoryBarValue(index - fTypeMode.FB_APP.ordinal(), size);
            setCategorySize(index, size);
        }
        
        // Whatever is neither free nor in a known category counts as "other"
        long otherSize = capacityfull - allocatedSpace - available;
        // Example: 32 GB total, 10 GB free and 15 GB in categories leaves 7 GB as other.
        setCategorySize(fTypeMode.FB_OTHER.ordinal(), otherSize);        
        // After the loop, index is FB_COMPRESS.ordinal() + 1. The offset therefore points at the
        // segment just past the last category, which is the seventh, "other" drawable.
        index -= fTypeMode.FB_APP.ordinal();
        setCategoryBarValue(index, otherSize);
        // The bar only animates when it is visible.
        if (mCategoryVolume.getVisibility() == View.VISIBLE) {
            mCategoryVolume.startAnimation();
        }   
    }
    

    /**
     * Colors the label and the value differently. For "Free: " + "2 GB", the first span covers 0
     * to 6 and the second covers 6 to 10.
     */
    private SpannableStringBuilder formatString(String left, String right) {
        
        String str = left + right;
        int pos = left.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                R.color.toolbox_sdcard_volume_text));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(
                R.color.toolbox_sdcard_volume_size));

        builder.setSpan(span, 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, pos, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }
    
    /**
     * The id must exist inside mView, or findViewById returns null and setText throws.
     */
    private void setTextView(int resId, SpannableStringBuilder size) {
        TextView textview = (TextView) mView.findViewById(resId);
        textview.setText(size);
    }
    
    private void setCategoryBarValue(int index, long value) {
        mCategoryVolume.setCategoryValue(index, value);
    }
    
    /**
     * A type matching none of the branches leaves both ids at 0, and no label is changed.
     */
    private void setCategorySize(int type, long size) {
        int resIdSize = 0;
        int resIdStr = 0;
        if (type == fTypeMode.FB_MUSIC.ordinal()) {
            resIdSize = R.id.category_music_volume;
            resIdStr = R.string.File_Audios;
        } else if (type == fTypeMode.FB_VIDEO.ordinal()) {
            resIdSize = R.id.category_video_volume;
            resIdStr = R.string.File_Videos;
        } else if (type == fTypeMode.FB_IMAGE.ordinal()) {
            resIdSize = R.id.category_picture_volume;
            resIdStr = R.string.File_Pictures;
        } else if (type == fTypeMode.FB_DOC.ordinal()) {
            resIdSize = R.id.category_document_volume;
            resIdStr = R.string.File_Doc;
        } else if (type == fTypeMode.FB_APP.ordinal()) {
            resIdSize = R.id.category_apk_volume;
            resIdStr = R.string.File_Applications;
        } else if (type == fTypeMode.FB_COMPRESS.ordinal()) {
            resIdSize = R.id.category_zip_volume;
            resIdStr = R.string.File_Compression;
        } else if (type == fTypeMode.FB_OTHER.ordinal()) {
            resIdSize = R.id.category_other_volume;
            resIdStr = R.string.File_Others;
        }

        if (resIdSize != 0 && resIdStr != 0) {
            // Uses the short size format and a colon with no space, unlike the card capacity
            // lines.
            SpannableStringBuilder sizeStr = formatString(getString(resIdStr)+":",
                    FileStr.getFileSizeStrShort(mActivity, size));
            setTextView(resIdSize, sizeStr);
        }

    }    
    
    /**
     * Turns every tool row off while a directory is being picked and back on otherwise. initCom
     * must have run first, or mLinearLayout is null.
     */
    public void enterSelDirMode(boolean bIsSelDirMode) {
        for (int i = 0; i < mLinearLayout.length; i++) {
            mLinearLayout[i].setEnabledEx(!bIsSelDirMode);
            Log.v("FileBrowser", "enterSelDirMode b = " + bIsSelDirMode);
        }
    }
        
    @Override
    public void onStart() 
    {        
        super.onStart();
        // Makes the host rebuild its options menu for this page.
        mActivity.invalidateOptionsMenu();
        Log.v("FileBrowser" , "FileToolsFragment onStart ");
    }
    
    @Override
    public void onPause() 
    {
        Log.v("FileBrowser" , "FileToolsFragment onPause ");
        super.onPause();
    }
    
    @Override
    public void onResume() {
        Log.v("FileBrowser" , "FileToolsFragment onResume ");
        super.onResume();
        // While picking a download path or content, the tools stay disabled. Nothing in this
        // method turns them back on.
        if(FileGlobal.bIsGetDownLoadPath || FileGlobal.bIsGetContent){
            enterSelDirMode(true);
        }
    }

    @Override
    public void onStop() {
        Log.v("FileBrowser" , "FileToolsFragment onStop ");
        super.onStop();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        bIsDetached = true;
        Log.v("FileBrowser" , "FileToolsFragment onDetach ");
    }

    @Override
    public void onDestroy() {
        Log.v("FileBrowser" , "FileToolsFragment onDestroy ");
        super.onDestroy();
    }



}
