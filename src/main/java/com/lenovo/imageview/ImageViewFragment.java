/*
 * Full-screen image viewer that pages through the shared ImageUtil.imageFileList in a GalleryEx
 * and keeps the selected index in mSelPos. For a plain launch, the caller has already filled the
 * list and passes the start index in the intent. For an ACTION_VIEW launch, an ImageUtilInitList
 * thread builds the list from the viewed file's folder and posts back. Taps fade a head and foot
 * toolbar in and out. Each bottom-menu action first snapshots the selected item into mSELFILELIST.
 * Background workers report back through the single mHandler using Bundle string keys, so
 * onViewCreated must run before any action or new intent is handled.
 */
package com.lenovo.imageview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.AnimationController;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCopyWorker;
import com.lenovo.common.util.FileDeleteWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's image-info listener so that GalleryAdapter can report decode failures
 * through OnDecodeError, which hides the wallpaper action.
 */
public class ImageViewFragment extends Fragment implements GalleryAdapter.OnUpdateImageInfoListener {

    /**
     * Set in onAttach and used for finish(), toasts, dialogs and intents throughout.
     */
    public  Activity            mActivity               = null;    
    private GalleryEx           gallery                 = null;
    private GalleryAdapter      mAdapter                = null;
    
    private View                mHeadView               = null;
    private View                mFootView               = null;
    private ImageButton         mImageViewBack          = null;
    private TextView            mTextViewTitle          = null;
    private TextView            mTextViewNum            = null;

    private LinearLayout        mMenuSliderView         = null;
    private TextView            mMenuSliderViewText     = null;
    private LinearLayout        mMenuWallpaper          = null;
    private TextView            mMenuWallpaperText      = null;
    private LinearLayout        mMenuDelete             = null;
    private TextView            mMenuDeleteText         = null;
    private LinearLayout        mMenuSend               = null;
    private TextView            mMenuSendText           = null;
    private LinearLayout        mMenuSafebox            = null;
    private TextView            mMenuSafeboxText        = null;
    private FileCopyWorker      mFileCopyWorker         = null;

    private FileDeleteWorker    mFileDeleteWorker       = null;
    /**
     * Workers currently running. DeletePrepare appends to it, the update_over message removes the
     * last entry, and cancelling the progress dialog targets the first entry.
     */
    private List<FBProgressWorker> mComplexOperationList = new ArrayList<FBProgressWorker>();
    private ProgressDiag        mProDiag                = null;
    private ProgressDialog      mProgressDialog         = null;

    /**
     * Holds at most one clone of the selected item. It is rebuilt on every menu click, and the
     * send, wallpaper and delete actions read index 0 from it.
     */
    public  List<ListItem>      mSELFILELIST            = new ArrayList<ListItem>();

    /**
     * Created in onViewCreated. The delete worker, ImageUtilInitList and FBSetWWallpaperThread all
     * post here, and it also schedules the toolbar auto-hide runnable.
     */
    private Handler             mHandler                = null;

    /**
     * Starts false, so the first single tap shows the toolbar.
     */
    private boolean             mToolbarShow            = false;
    /**
     * Set in onDestroy so that messages arriving afterwards from background threads are ignored.
     */
    private boolean             bIsDetached             = false;
    private Toolbar              mToolBar                = null;
    private boolean             bIsActionView           = false;
    private Uri                 mBaseUri                = null;
    private NfcAdapter          mNfcAdapter;
    
    /**
     * Index into ImageUtil.imageFileList, shared by the gallery selection, the NFC callback,
     * updateImageInfo, the delete path and the slideshow launch.
     */
    private int mSelPos = 0;
    /**
     * Comes from the image_can_delete extra, default true. When false, the delete menu entry is
     * hidden.
     */
    private boolean bIsCanDel = true;
    
    public GalleryAdapter getAdapter(){
        return mAdapter;
    }
    
    /**
     * Registers one Beam callback that reads mSelPos only when a beam actually happens, so
     * changing the selection needs no re-registration.
     */
    private void nfcHandler() {
        if(mNfcAdapter != null) {
            mNfcAdapter = null;
        }
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
        if(mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
        }
        if (mNfcAdapter != null) {
            // Register callback that supplies the current image's URI for Android Beam
            mNfcAdapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
                @Override
                public Uri[] createBeamUris(NfcEvent event) {
                    try {
                        // The bounds check guards against a list that a delete has shortened or
                        // that a new intent has rebuilt. An out-of-range index, or any exception,
                        // falls through to returning null.
                        if (ImageUtil.imageFileList != null && mSelPos >= 0 
                                && mSelPos < ImageUtil.imageFileList.size()) {
                            Uri[] uris = new Uri[1];
                            ListItem mListItem = ImageUtil.imageFileList.get(mSelPos);
                            File file = new File(mListItem.getCompleteText());
                            Uri u = Uri.fromFile(file);
                            uris[0] = u;
                            return uris;
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }
            }, mActivity);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("FileBrowser", "ImageViewFragment onCreate ");
        nfcHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;        
        // An ACTION_VIEW launch carries the image URI as its data. Without data there is nothing
        // to open, so the activity is finished.
        if (mActivity.getIntent().getAction() == Intent.ACTION_VIEW) {
            bIsActionView = true;
            mBaseUri =  mActivity.getIntent().getData();
            if(mBaseUri == null) {
                mActivity.finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.imageview_fragment,null);       
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-applies the current index to the adapter when the fragment comes back to the
        // foreground.
        if (mAdapter != null){
            mAdapter.setOnItemSelected(mSelPos);
        }
    } 

    /**
     * Sets the toolbar's back icon so that tapping navigation finishes the hosting activity.
     * Nothing happens if the layout has no toolbar.
     */
    private void  initToolBar(View view){
        mToolBar = (Toolbar)view.findViewById(R.id.toolbar);

            if(mToolBar != null){
                mToolBar.setNavigationIcon(R.drawable.ic_back);
                mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                });
            } 
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom navigation-bar strip is shown only on KitKat or later, and only when Util
        // reports a visible navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (Util.isShowNavigationBar(mActivity)) {
                view.findViewById(R.id.file_navigation_bar).setBackgroundResource(R.drawable.native_image_bottom_bg);
                view.findViewById(R.id.file_navigation_bar).setVisibility(View.VISIBLE);
            }
        }
        
        Intent intent = mActivity.getIntent();
        // The starting index defaults to 0 and delete permission defaults to true when the caller
        // omits the extras.
        mSelPos = intent.getIntExtra("image_sel_pos", 0);
        bIsCanDel = intent.getBooleanExtra("image_can_delete", true);
        gallery = (GalleryEx)view.findViewById(R.id.pic_gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        
        // The gallery forwards touches to this detector, so MySimpleGesture receives double taps
        // and confirmed single taps.
        gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                        int position, long id) {
                // Each page change updates the shared index and hides the toolbar. It then scans
                // only the currently laid-out children for the holder whose pos matches, and marks
                // that view as current in the adapter.
                mSelPos = position;
                showToolbar(false);
                for (int i = 0; i < gallery.getChildCount(); i++) {
                    GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) gallery.getChildAt(i).getTag();
                    if(holder.pos == mSelPos) {
                        mAdapter.setCurrentView(gallery.getChildAt(i));
                    }
                }
                Log.v("FileBrowser", "ImageViewFragment onItemSelected mSelPos = " + mSelPos);
            }

            public void onNothingSelected(AdapterView<?> parent) {              
            }
        });

        mHeadView = view.findViewById(R.id.imageview_headview);
        mFootView = view.findViewById(R.id.imageview_optionmenu);
        mTextViewTitle = (TextView)view.findViewById(R.id.imageview_title);
        mTextViewNum = (TextView)view.findViewById(R.id.imageview_num);
        mImageViewBack =  (ImageButton)view.findViewById(R.id.imageview_back);
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mMenuWallpaper = (LinearLayout)view.findViewById(R.id.imageview_menu_wallpaper);
        // These tag numbers are the cases dispatched by menuCommonListener's switch: 18 is
        // wallpaper, 8 is delete, 12 is send and 19 is slideshow.
        mMenuWallpaper.setTag(Integer.valueOf(18));
        mMenuWallpaper.setOnClickListener(menuCommonListener);
        mMenuWallpaperText = (TextView) view.findViewById(R.id.imageview_menu_wallpaperText);
        mMenuDelete = (LinearLayout)view.findViewById(R.id.imageview_menu_delete);
        mMenuDelete.setTag(Integer.valueOf(8));
        mMenuDelete.setOnClickListener(menuCommonListener);
        mMenuDeleteText = (TextView) view.findViewById(R.id.imageview_menu_deleteText);
        
        mMenuSend = (LinearLayout)view.findViewById(R.id.imageview_menu_send);
        mMenuSend.setTag(Integer.valueOf(12));
        mMenuSend.setOnClickListener(menuCommonListener);
        mMenuSendText = (TextView) view.findViewById(R.id.imageview_menu_sendText);
        mMenuSliderView = (LinearLayout)view.findViewById(R.id.imageview_menu_slideview);
        mMenuSliderView.setTag(Integer.valueOf(19));
        mMenuSliderView.setOnClickListener(menuCommonListener);
        mMenuSliderViewText = (TextView) view.findViewById(R.id.imageview_menu_slideviewText);

        // A slideshow is pointless with zero or one image, so its menu entry is removed.
        if (ImageUtil.imageFileList.size() <=1) {
        	mMenuSliderView.setVisibility(View.GONE);
        }
        
        // Each message carries one string key. The keys are tested in this order and only the
        // first one present is handled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (!bIsDetached){
                	if (bundle.getString("update_msg") != null) {
                        mProDiag.setProgressTitle(bundle.getString("update_msg"), 0);
                    } else if (bundle.getString("copy_error") != null) {
                        Util.ToastFactory.getToast(mActivity, R.string.File_PasteError);
                    } else if (bundle.getString("update_max") != null) {
                        // Progress numbers travel as strings and are parsed to long here.
                        long iMax = Long.parseLong(bundle.getString("update_max"));
                        if(mProDiag != null) {
                            mProDiag.setProgressMax(iMax);
                        }
                    } else if (bundle.getString("update_value") != null) {
                        long iValue = Long.parseLong(bundle.getString("update_value"));
                        if (mProDiag != null) {
                            mProDiag.setProgressValue(iValue);
                        }
                    } else if (bundle.getString("update_over") != null) {
                        Log.v("FileBrowser", "handleMessage UPDATE_OVER");
                        if(mProDiag != null) {
                            mProDiag.showProgress(false);
                        }

                        // Completion of an operation: hide the progress, broadcast, rebuild the
                        // adapter from the now-shorter list, dismiss any dialog, then pop the most
                        // recently added worker.
                        mActivity.sendBroadcast(new Intent("FileBrowser_delete_bookmark"));
                        // If the list is now empty, showFileList finishes the activity, so
                        // deleting the last image closes the viewer.
                        showFileList();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        
                        if (mComplexOperationList.size() > 0) {
                            mComplexOperationList.remove(mComplexOperationList.size()-1);
                        }                       
                    } else if ((bundle.getString("set_wallpaper") != null)) {
                    	if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    	// The toast reads as status word plus a lowercased action phrase, for
                    	// example "Success" followed by " set wallpaper". For Russian only the
                    	// status word is shown.
                    	String strSetWallpaper = " " + mActivity.getResources().getString(R.string.File_SetWallPaper).toLowerCase();
                        if (Util.getLanguage("ru"))
                           strSetWallpaper = "";
                        if (bundle.getString("set_wallpaper").equals("success")) {
                            strSetWallpaper = mActivity.getResources().getString(R.string.File_Success) + strSetWallpaper;
                        } else {
                            strSetWallpaper = mActivity.getResources().getString(R.string.File_Fail) + strSetWallpaper;
                        }
                        Util.ToastFactory.getToast(mActivity, strSetWallpaper);
                    } else if(bundle.getString("update_imageview_list_over") != null) {
                        // The value is the opened file's index within the freshly built list,
                        // which becomes the new selection.
                        int selPos = Integer.valueOf(bundle.getString("update_imageview_list_over"));
                    	if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    	mSelPos = selPos;
                    	showFileList();
                    }
                }
            }
        };
        // Outside ACTION_VIEW the list is already prepared. Otherwise a loading dialog stays up
        // until the thread posts update_imageview_list_over.
        if (!bIsActionView) {
            showFileList();
        } else {
            new ImageUtilInitList(mActivity, mHandler, mBaseUri).start();
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.File_Loading), true, false);
        }
    }
      
    /**
     * Rebuilds the adapter at the current index and refreshes the title and counter after a
     * configuration change.
     */
    public void disposeConfigurationChanged(Configuration newConfig) {
        showFileList();
        updateImageInfo();
    }
    
    /**
     * Repeats the onAttach and onViewCreated decisions for an intent delivered to an existing
     * instance, releasing the old adapter's bitmaps before the list is reloaded.
     */
    public void disposeNewIntent(Intent newIntenIntent) {
        if (newIntenIntent != null) {
            if (newIntenIntent.getAction() == Intent.ACTION_VIEW) {
                bIsActionView = true;
                mBaseUri =  newIntenIntent.getData();
                if(mBaseUri == null) {
                    mActivity.finish();
                    return;
                }
            } else {
                bIsActionView = false;
            }
            
            if (mAdapter != null) {
                mAdapter.freeRes();
                mAdapter.freeBitMapCache();
                mAdapter = null;
            }
            // The gallery stays deactivated until showFileList builds the new adapter and
            // reactivates it.
            gallery.setActivated(false);
            if (!bIsActionView) {
                mSelPos = newIntenIntent.getIntExtra("image_sel_pos", 0);
                bIsCanDel = newIntenIntent.getBooleanExtra("image_can_delete", true);
                showFileList();
            } else {
                new ImageUtilInitList(mActivity, mHandler, mBaseUri).start();
                mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.File_Loading), true, false);
            }
        }
    }
    
    /**
     * Always discards the previous adapter and frees its bitmaps, then binds a new one to the
     * current shared list at mSelPos. A null or empty list finishes the activity instead.
     */
    private void showFileList() {
        if(null != ImageUtil.imageFileList && ImageUtil.imageFileList.size() > 0){
        	if (mAdapter != null) {
                mAdapter.freeRes();
                mAdapter.freeBitMapCache();
                mAdapter = null;
            }
            mAdapter = new GalleryAdapter(getActivity());
            mAdapter.setData(ImageUtil.imageFileList);
            mAdapter.setOnUpdateImageInfoListener(this);
            gallery.setAdapter(mAdapter);
            gallery.setSelection(mSelPos);
            gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                    // Returning false leaves long presses unconsumed, so no action is attached to
                    // them.
                    return false;
                }
            });
            gallery.setActivated(true);
            // Delete visibility is reapplied on every rebuild because disposeNewIntent can change
            // bIsCanDel.
            mMenuDelete.setEnabled(bIsCanDel);
            mMenuDelete.setVisibility(bIsCanDel?View.VISIBLE:View.GONE); 
        } else {
            mActivity.finish();
        }
    }
    
    @Override
    public void onDestroy() {
        Log.v("FileBrowser", "ImageViewFragment onDestroy ");
        // Frees adapter bitmaps, then sets the flag that makes mHandler drop any late worker
        // messages.
        if (mAdapter != null){
            mAdapter.freeRes();
            mAdapter.freeBitMapCache();
            mAdapter = null;
        }
        bIsDetached = true;
        super.onDestroy();
    }

    /**
     * Auto-hide task that showToolbar posts 5000 ms after showing the toolbar.
     */
    Runnable runnable = new Runnable() {  
        @Override  
        public void run() { 
            showToolbar(false);
        }
    };
    
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        //双击手势事件
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            Log.v("FileBrowser", "MySimpleGesture onDoubleTap enter");

            View selectView = gallery.getSelectedView();
            if (selectView != null) {
                View view = (View)selectView.findViewById(R.id.myImageView);
                if (view != null && view instanceof ImageViewEx) {
                	showToolbar(false);
                    ImageViewEx imageView = (ImageViewEx)view;
                    // Toggles zoom: any scale above the minimum resets to the minimum, otherwise
                    // the image jumps to the maximum.
                    if (imageView.getScale() > imageView.getMiniZoom()) {
                        imageView.zoomTo(imageView.getMiniZoom());
                    } else {
                        imageView.zoomTo(imageView.getMaxZoom());
                    }
                }

            }
            return true;
        }

        //点击事件响应
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	Log.v("FileBrowser", "MySimpleGesture onSingleTapConfirmed enter");
        	// Fires only when the tap is not the first half of a double tap, so a double tap zooms
        	// without also toggling the toolbar.
        	showToolbar(!mToolbarShow);
        	return true;
        }
    }
    private void showToolbar(boolean bShow) {
        
        // Any pending auto-hide is cancelled first, even when the state does not change.
        mHandler.removeCallbacks(runnable);
        
        // No animation runs when the requested state matches the current one.
        if (mToolbarShow != bShow) {
            mToolbarShow = bShow;
            Log.v("FileBrowser", "ImageViewFragment showToolbar mToolbarShow = " + mToolbarShow);
            if (bShow) {
                // The title and counter are refreshed just before fading in, so they match the
                // current mSelPos.
                updateImageInfo();
                AnimationController controller = new AnimationController();
                controller.fadeIn(mHeadView, ImageUtil.sTOOLBARANIMATIONDURATION, 0);
                controller.fadeIn(mFootView, ImageUtil.sTOOLBARANIMATIONDURATION, 0);
                mHandler.postDelayed(runnable, 5000);
            } else {
                AnimationController controller = new AnimationController();
                controller.fadeOut(mHeadView, ImageUtil.sTOOLBARANIMATIONDURATION, 0);
                controller.fadeOut(mFootView, ImageUtil.sTOOLBARANIMATIONDURATION, 0);
            }
        }
    }
    
    /**
     * The title is the file name without its extension, and the counter is 1-based. For example,
     * mSelPos 2 in a list of 5 shows "3/5".
     */
    private void updateImageInfo() {
        if (ImageUtil.imageFileList != null && mSelPos >= 0 
                && mSelPos < ImageUtil.imageFileList.size()) {
            ListItem ListItem = ImageUtil.imageFileList.get(mSelPos);
            String title = FileStr.getFileNameNoExt(ListItem.getText());
            
            if (mTextViewTitle != null) {
                mTextViewTitle.setText(title);
            }
            if (mTextViewNum != null) {
                mTextViewNum.setText( (mSelPos + 1) + "/" + ImageUtil.imageFileList.size());
            }
        }
    }
    /**
     * Snapshots the selected item as a clone. Any exception, such as an out-of-range index, leaves
     * the list empty.
     */
    private void prepareSelList(){
        mSELFILELIST.clear();
        try {
                ListItem tempBaseFile = ImageUtil.imageFileList.get(mSelPos);
                ListItem temp = (ListItem)tempBaseFile.clone();
                mSELFILELIST.add(temp);
            } catch (Exception e) {
            }
    }
    
    /**
     * Removes the selected entry under the list's lock, then clamps the index. For example, with
     * size 3 and mSelPos 2, removal leaves size 2 and mSelPos becomes 1. An emptied list gives -1.
     */
    private void deleteItemFromList() {
        if(ImageUtil.imageFileList != null){
            synchronized(ImageUtil.imageFileList){
                if (mSelPos >= 0 ){
                    if (mSelPos < ImageUtil.imageFileList.size()){
                        ImageUtil.imageFileList.remove(mSelPos);
                    }   
                    if (mSelPos >= ImageUtil.imageFileList.size()){
                        mSelPos = ImageUtil.imageFileList.size() - 1;
                    }   
                }
            }
        }
    }
    /**
     * Tries three routes in order: the ThirdWallpaperSupport action if any activity resolves it,
     * then an ACTION_ATTACH_DATA chooser, and, only if starting that chooser throws, setting the
     * wallpaper directly on a background thread.
     */
    private void setWallPaper(){
    	Intent i = new Intent();
        i.setAction("android.intent.action.ThirdWallpaperSupport");
        if (mActivity.getPackageManager().resolveActivity(i, 0) != null) {
            i.putExtra("path", 
                Uri.fromFile(new File(mSELFILELIST.get(0).getCompleteText())).toString());
            mActivity.startActivity(i);
        } else {
            try {
                Intent mWallIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                mWallIntent.setDataAndType(Uri.fromFile(new File(mSELFILELIST.get(0).getCompleteText())), "image/*");
                mWallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mWallIntent.putExtra("mimeType", mWallIntent.getType());
                startActivity(Intent.createChooser(mWallIntent, mActivity.getString(R.string.wallpager_set_as)));
            } catch (Exception e) {
            	
            	BitmapFactory.Options opt = new BitmapFactory.Options();
    			// Decoding bounds only reads the dimensions without allocating pixels. An image
    			// over 4096 pixels on either side is refused with a toast instead of being set.
    			opt.inJustDecodeBounds = true;
    			BitmapFactory.decodeFile(mSELFILELIST.get(0).getCompleteText(), opt);
    			if (opt.outHeight > 4096 || opt.outWidth > 4096) {
    				Util.ToastFactory.getToast(mActivity, R.string.File_LargeImageToast);
    			} else {
	            	new FBSetWWallpaperThread(mActivity, mHandler, mSELFILELIST.get(0).getCompleteText()).start();
	                if(FileGlobal.bISCANCONNECTNET) {
	                    AnalyticsTracker.getInstance().trackEvent("NativeImageView", "setwallpaper", null, 0);
	                }
	                if (mProgressDialog != null) {
	                    mProgressDialog.dismiss();
	                    mProgressDialog = null;
	                }
	                // This dialog is dismissed when FBSetWWallpaperThread posts its set_wallpaper
	                // result.
	                mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.File_SetWallPapering), true, false);
            	}
            }
        }
    }
    /**
     * Shares the snapshot file through ACTION_SEND, using its file URI and a MIME type derived
     * from the file name. A directory is refused with a toast.
     */
    private void prepareSend() {
        Intent oIntent = new Intent();
        String curFilename = new String(mSELFILELIST.get(0).getCompleteText());
        File selectedfile = new File(curFilename);
        if (selectedfile.isDirectory()) {
            Util.ToastFactory.getToast(mActivity, R.string.File_SendFail_nofile);
        } else {
            Uri uri = Uri.fromFile(selectedfile);
            String type = FileStr.getMimeType(mActivity, curFilename);
            boolean bForward = false;
            if (!bForward) {
                oIntent.setAction(Intent.ACTION_SEND);
                oIntent.setType(type);
                oIntent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    // If no activity can receive the send, the exception is swallowed and nothing
                    // is shown.
                    startActivity(oIntent);
                } catch (Exception e) {}
            } else {
                Util.ToastFactory.getToast(mActivity, R.string.drm_forwardforbidden_message);
            }
        }
    }
    
    /**
     * Opens the slideshow at the current index. A failure to start shows a toast rather than
     * crashing.
     */
    protected void startSliderView() {
        Intent previewIntent = new Intent(mActivity, ImageViewSliderActivity.class);
        previewIntent.putExtra("image_sel_pos", mSelPos);
        try {
        	startActivityForResult(previewIntent, 100);
        }
        catch(Exception e){
        	Util.ToastFactory.getToast(mActivity, R.string.File_NoSuitableProgramToOpen);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the adapter from the shared list whatever the request or result code is.
        showFileList();
    }

    private View.OnClickListener menuCommonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Ignore a second click that follows within 200 ms
        	if(firstClick != 0 && (System.currentTimeMillis() - firstClick) < 200) {
            	// Resetting to 0 after a swallowed click means that a third quick click is
            	// accepted again.
            	firstClick = 0;
                return;
            }
            firstClick = System.currentTimeMillis();
            if (v instanceof LinearLayout) {
                Object obj = v.getTag();
                // The tag is the Integer set in onViewCreated, and it selects the action below.
                int tag = ((Integer) obj).intValue();
                // The snapshot is taken before every action, so each action works on the item
                // selected at click time.
                prepareSelList();

                switch (tag) {

                    case 12:
                        prepareSend();
                        break;
                    case 18:
                        setWallPaper();
                        break;
                    case 8:
                        deleteAsk();
                        break;
                    case 19:
                        startSliderView();
                        break;
                }
            }  
        }
    };

    /**
     * Time of the last accepted menu click in milliseconds, 0 before any click.
     */
    private long firstClick;  
    /**
     * Asks for confirmation before deleting. OK leads to DeletePrepare, Cancel does nothing, and
     * an analytics event is tracked only when FileGlobal allows network use.
     */
    private void deleteAsk() {
        AlertDiagCom myAlertDiagCom = null;
        myAlertDiagCom = new AlertDiagCom(mActivity);
        if(FileGlobal.bISCANCONNECTNET) {
            AnalyticsTracker.getInstance().trackEvent("NativeImageView", "Delete", null, 0);
        }
        myAlertDiagCom.setInfo(R.string.File_deleteaskTitle,
                       R.string.File_deleteaskCon,
                       Util.getOkId(), Util.getCancelId());
        myAlertDiagCom.setBtn(deleteOkListener,
                deleteCancelListener);
        myAlertDiagCom.show();
    }

    private DialogInterface.OnClickListener deleteOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {            
            DeletePrepare();
        }
    };
    
    private DialogInterface.OnClickListener deleteCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    
    /**
     * Starts the delete worker on the snapshot, with progress reported to mHandler, and registers
     * the worker for cancellation. The item is removed from the shared list right away, before the
     * worker reports update_over. The activity result is then set to RESULT_OK.
     */
    public void DeletePrepare() {
        mFileDeleteWorker = new FileDeleteWorker();
        mFileDeleteWorker.setWorkItems(mSELFILELIST);
        mFileDeleteWorker.attachHandler(mHandler);
        mComplexOperationList.add(mFileDeleteWorker);
        mProDiag = new ProgressDiag(mActivity, getString(R.string.File_delete));
        mProDiag.setOnProgressCancel(onProgressCancel);
        mProDiag.showProgressDiag();
        new FBProgressDialog(mActivity, mFileDeleteWorker).start();
        deleteItemFromList();
        mActivity.setResult(Activity.RESULT_OK);
    }

    /**
     * Cancels the oldest registered worker, while completion removes the newest. With a single
     * worker running, both refer to the same one.
     */
    private ProgressDiag.onProgressCancel onProgressCancel = new ProgressDiag.onProgressCancel() {
        @Override
        public void onCancel() {
        	if(mComplexOperationList != null && mComplexOperationList.size() > 0) {
        		FBProgressWorker worker = mComplexOperationList.get(0);
	            if (worker != null) worker.onCancel();
        	}
        }
    };
    
    @Override
    public void OnDecodeError(boolean error) {
        if (mMenuWallpaper != null) {
            mMenuWallpaper.setEnabled(!error);
            mMenuWallpaper.setVisibility(error?View.GONE:View.VISIBLE);
        }
    }
    
    /**
     * Resolves the viewed URI to a filesystem path, lists that file's folder, and keeps only the
     * entries whose MIME type is an image. It replaces ImageUtil.imageFileList and posts the
     * opened file's index. If no path is found or the folder cannot be listed, nothing is posted.
     */
    private class ImageUtilInitList extends Thread{
        private Uri     baseUri  = null;
        private Context mContext = null;
        private Handler mHandler = null;
        private boolean bIsCancel = false;
        
        public ImageUtilInitList(Context context, Handler handler, Uri path) {
            baseUri = path;
            mContext = context;
            mHandler = handler;
        }
        
        @Override
        public void run() {
            super.run();
            File currentFile = null;
            String baseDir = null;
            if ((baseUri.getScheme()).equals("file")) {
                baseDir = (baseUri.toString()).replace("file://", "");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};  
                Cursor actualimagecursor = mContext.getContentResolver().query(baseUri,proj,null,null,null);  
                if (actualimagecursor != null)  {
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                    actualimagecursor.moveToFirst();  
                    baseDir = actualimagecursor.getString(actual_image_column_index); 
                    actualimagecursor.close();
                }
            }
            if (!TextUtils.isEmpty(baseDir)) {
                 currentFile = new File(baseDir);
                 File[] imageFiles = null;
                 // Stays 0 if the opened file is not found among the image entries.
                 int filePos = 0;
                 String filetype;
                 boolean bIstype = false;
                 try{
                     imageFiles = new File(currentFile.getParent()).listFiles();
                 }catch(Exception e){
                     
                 }
                 if(imageFiles != null) {
                     ImageUtil.imageFileList = new ArrayList<ListItem>();
                     for(int i=0;i<imageFiles.length;i++){
                         String fullname = imageFiles[i].getAbsolutePath();
                         filetype = FileStr.getMimeType(mContext, fullname);
                         bIstype = FileStr.isImageFile(filetype);
                         if (bIstype) {
                            ListItem temtpFile  = new ListItem(fullname, FileBrowserIcon.dGridViewDefault);
                            temtpFile.setText(imageFiles[i].getName());
                            ImageUtil.imageFileList.add(temtpFile);
                            if (fullname.equals(baseDir)) {
                                // The index counts only kept images, not every directory entry.
                                // For example, in a folder listed as [notes.txt, a.jpg, b.jpg],
                                // opening b.jpg gives 1.
                                filePos = ImageUtil.imageFileList.size() - 1;
                            }
                         }
                    }
                    if (!bIsCancel) {
                        Bundle data = new Bundle();
                        data.putString("update_imageview_list_over",String.valueOf(filePos));
                        Message msg = mHandler.obtainMessage();
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
          
        public void start() {
            super.start();
        }
    }
    
    /**
     * Streams an image file into WallpaperManager off the UI thread and always posts a
     * set_wallpaper result of "success" or "fail". A null path reports "fail".
     */
    public static class FBSetWWallpaperThread extends Thread {
        private Context paperContext = null;
        private Handler handlerWallPaper = null;
        private String filePath = null;
        private Bitmap wallpaperBitmap = null;

        public FBSetWWallpaperThread(Context context, Handler handler, String path) {
            paperContext = context;
            handlerWallPaper = handler;
            filePath = path;
        }

        @Override
        public void run() {
            super.run();
            String val = "fail";
            if (filePath != null) {
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(paperContext);
                    if (wallpaperManager != null) {
                        InputStream inputStream = new FileInputStream(filePath);
                        wallpaperManager.setStream(inputStream);
                        // The success flag is set before close(), but an exception from close()
                        // reaches the catch block, which resets the result to "fail".
                        val = "success";
                        inputStream.close();
                        Log.v("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    val = "fail";
                    Log.v("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap fail");
                }
            }
            Bundle remoteBundle = new Bundle();
            remoteBundle.putString("set_wallpaper", val);
            Message msgLocalFile = handlerWallPaper.obtainMessage();
            msgLocalFile.setData(remoteBundle);
            handlerWallPaper.sendMessage(msgLocalFile);
        }
        
        @Override
        public void start() {
            super.start();
        }
    }
}
