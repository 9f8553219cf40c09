/*
 * Shows the pictures in the static PictureUtil.imageFileList in a swipeable pager, opened at a
 * position taken from the intent or, for a VIEW intent, found by listing the viewed file's folder.
 * Tapping a page toggles a fading header and menu bar that hides itself after five seconds. Each
 * menu button is dispatched by its integer tag and acts on a clone of the current item, rebuilt
 * into mSELFILELIST before every action. Delete and the wallpaper fallback run on background
 * threads and report back through mHandler with keyed string bundles, which update the progress
 * dialog and rebuild the pager. mSelPos and the static list are the state these paths share.
 */
package com.lenovo.Picture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.FileHintForSdRootSelect;
import com.lenovo.FileBrowser.R;
import com.lenovo.Picture.SamplePagerAdapter.OnPhotoViewItemClickListener;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.AnimationController;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileDeleteWorker;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.FileUtil;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;
import com.lenovo.common.util.Util.ToastFactory;
import com.lenovo.imageview.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends Fragment {
	/**
	 * Bundle key under which the pager's lock state is saved in onSaveInstanceState and read back
	 * in onCreateView.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * Request code passed with the document-tree picker that performDirectoryChoose starts.
	 */
	private static final int DIRECTORY_CHOOSE_REQ_CODE = 88;
	
	private View mHeadView=null;
	private View mFootView=null;
	private ImageButton mImageViewBack=null;
	private TextView mTextViewTitle=null;
	private TextView mTextViewNum=null;
	/**
	 * Index into PictureUtil.imageFileList of the picture on screen; page changes, taps, deletes
	 * and handler messages all move it, and it can become -1 once the list is emptied.
	 */
	private int mSelPos=0;
	/**
	 * Starts false, so the first tap fades the toolbar in.
	 */
	private boolean mToolbarShow=false;
	private boolean bIsCanDel = true;
	private boolean bIsActionView=false;
	private Uri mBaseUri = null;
	public Activity mActivity;
	private LinearLayout mMenuWallpaper;
	private LinearLayout mMenuDelete;
	private LinearLayout mMenuSend;
	private LinearLayout mMenuSliderView;
	/**
	 * Holds at most one element, a clone of the current item, refilled by prepareSelList before
	 * each menu action.
	 */
	public List<ListItem> mSELFILELIST=new ArrayList<ListItem>();
	private ProgressDiag mProDiag;
	private FileDeleteWorker mFileDeleteWorker;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Workers in progress: a cancel goes to index 0, while a finished operation removes the last
	 * entry.
	 */
	private List<FBProgressWorker> mComplexOperationList = new ArrayList<FBProgressWorker>();
	/**
	 * Time of the last accepted menu click, or 0 after a dropped one; used by the debounce in
	 * menuCommonListener.
	 */
	private long firstClick;
	
	private SamplePagerAdapter mSamplePagerAdapter;
	private ViewPager mViewPager;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A VIEW intent without data finishes the activity at once, so onViewCreated never lists a
		// folder from a null URI.
		if(Intent.ACTION_VIEW.equals(mActivity.getIntent().getAction())) {
			bIsActionView=true;
			mBaseUri = mActivity.getIntent().getData();
			if (mBaseUri == null) {
				mActivity.finish();
			}			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView=inflater.inflate(R.layout.picture_fragment, null);
		mViewPager = (HackyViewPager) rootView.findViewById(R.id.pic_pager);
		 // Restores the lock flag that onSaveInstanceState stored, defaulting to unlocked.
		 if (savedInstanceState != null) {
	            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
	            if (mViewPager != null) {
	                ((HackyViewPager) mViewPager).setLocked(isLocked);
	            }
	        }
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent=mActivity.getIntent();
		// Extras default to the first picture and to deleting being allowed.
		mSelPos=intent.getIntExtra("image_sel_pos", 0);
		bIsCanDel=intent.getBooleanExtra("image_can_delete", true);
		// Started by VIEW, the pictures of the viewed file's folder are shown, opened at that file.
		if(bIsActionView && mBaseUri != null) {
			// Replaces the shared list. listImages fills it with the folder's pictures and returns
			// the index of the viewed file, which becomes the start page.
			PictureUtil.imageFileList = new ArrayList<ListItem>();
			mSelPos = ImageUtil.listImages(mActivity, mBaseUri.getPath(), 0, PictureUtil.imageFileList);
		}
		mViewPager = (HackyViewPager) view.findViewById(R.id.pic_pager); 
		mSamplePagerAdapter = new SamplePagerAdapter();
		mSamplePagerAdapter.setData(PictureUtil.imageFileList);
		mSamplePagerAdapter.setOnPhotoViewItemClickListener(mOnPhotoViewItemClickListener);
		mViewPager.setAdapter(mSamplePagerAdapter);
		// The page listener is attached after this call, so the initial position does not run
		// updateImageInfo; the title and counter are filled when the toolbar is first shown.
		mViewPager.setCurrentItem(mSelPos);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			 
			@Override
			public void onPageSelected(int position) {
				mSelPos = position;		
				updateImageInfo();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mHeadView=view.findViewById(R.id.imageview_headview);
		mFootView=view.findViewById(R.id.imageview_optionmenu);
		mTextViewTitle=(TextView) view.findViewById(R.id.imageview_title);
		mTextViewNum=(TextView) view.findViewById(R.id.imageview_num);
		mImageViewBack=(ImageButton) view.findViewById(R.id.imageview_back);
		mImageViewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		// Menu tags: 18 = set wallpaper, 8 = delete, 12 = send, 19 = slide view
		mMenuWallpaper=(LinearLayout) view.findViewById(R.id.imageview_menu_wallpaper);
		mMenuWallpaper.setTag(18);
		mMenuWallpaper.setOnClickListener(menuCommonListener);
		mMenuDelete=(LinearLayout) view.findViewById(R.id.imageview_menu_delete);
		mMenuDelete.setTag(8);
		mMenuDelete.setOnClickListener(menuCommonListener);
		// Callers that pass image_can_delete false get the delete button disabled and removed from
		// the layout.
		mMenuDelete.setEnabled(bIsCanDel);
		mMenuDelete.setVisibility(bIsCanDel?View.VISIBLE:View.GONE);
		mMenuSend = (LinearLayout) view.findViewById(R.id.imageview_menu_send);
		mMenuSend.setTag(12);
		mMenuSend.setOnClickListener(menuCommonListener);
		mMenuSliderView = (LinearLayout) view.findViewById(R.id.imageview_menu_slideview);
		mMenuSliderView.setTag(19);
		mMenuSliderView.setOnClickListener(menuCommonListener);
		// Slide view is hidden when there is at most one picture.
		if(PictureUtil.imageFileList.size()<=1) {
			mMenuSliderView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the pager from the list as it is now, for instance after a delete has shortened it.
	 * The old adapter's cache is freed first. An empty or null list finishes the activity, which
	 * is how deleting the last picture closes the viewer.
	 */
	private void showFileList() {
		if (PictureUtil.imageFileList != null && PictureUtil.imageFileList.size() > 0) {
			if(mSamplePagerAdapter!=null) {
				mSamplePagerAdapter.freeCache();
				mSamplePagerAdapter=null;
			}
			mSamplePagerAdapter = new SamplePagerAdapter(getActivity());
			mSamplePagerAdapter.setData(PictureUtil.imageFileList);
			mSamplePagerAdapter.setOnPhotoViewItemClickListener(mOnPhotoViewItemClickListener);
			mViewPager.setAdapter(mSamplePagerAdapter);
			mViewPager.setCurrentItem(mSelPos);
			updateImageInfo();
			mMenuDelete.setEnabled(bIsCanDel);
			mMenuDelete.setVisibility(bIsCanDel?View.VISIBLE:View.GONE);
		} else {
			mActivity.finish();
		}
	}
	
	/**
	 * A tap selects the tapped page and flips toolbar visibility.
	 */
	private OnPhotoViewItemClickListener mOnPhotoViewItemClickListener = new OnPhotoViewItemClickListener() {
		public void onItemClick(View view, int position) {
			mSelPos = position;
			showToolbar(!mToolbarShow);
		}
	};
	
	/**
	 * The clone decouples the selected item from later removal in the shared list. Any exception,
	 * such as mSelPos being -1 after the list emptied, leaves mSELFILELIST empty, and every action
	 * that reads it then does nothing.
	 */
	private void prepareSelList() {
		mSELFILELIST.clear();
		try {
			ListItem oldItem=PictureUtil.imageFileList.get(mSelPos);
			ListItem newItem=(ListItem) oldItem.clone();
			mSELFILELIST.add(newItem);
		}catch (Exception e) {
			
		}
	}
	
	private OnClickListener menuCommonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// A click within 200 ms of the last accepted one is dropped and clears firstClick, so
			// the next click always passes. Example: accepted at t=1000, dropped at t=1150,
			// accepted at t=1180.
			if (firstClick != 0 && System.currentTimeMillis() - firstClick < 200) {
				firstClick = 0;
				return;
			} else {
				firstClick = System.currentTimeMillis();
			}
			
			// Only the LinearLayout menu items carry the Integer tag that the cast below needs.
			if(!(v instanceof LinearLayout)){
				return;
			}
			int buttonNum = (Integer) v.getTag();
			prepareSelList();
			switch (buttonNum) {
			case 8: // delete
				ListItem myitem = null;
				if(mSELFILELIST.size() > 0){
					myitem = mSELFILELIST.get(0);
				}
				if(myitem != null){
					String stdir = myitem.getCompleteText();
					// When the location is not writable, the user is prompted to grant access
					// through the document-tree picker instead of being asked to delete.
					if (!FileUtil.canWrite(stdir, mActivity)) {
						hintForSdRootSelect();
						break;
					}				
					deleteAsk();
				}
				break;
			case 18: // set wallpaper
				setWallPaper();
				break;
			case 12: // send
				prepareSend();
				break;
			case 19: // slide view
				startSliderView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Order matters. The handler is attached and the worker registered before the thread starts,
	 * so progress messages and cancel can reach it. The item is then removed from the shared list
	 * at once, without waiting for the worker. RESULT_OK tells the caller the picture set changed,
	 * and the pager is rebuilt only when update_over arrives.
	 */
	public void DeletePrepare() {
		mFileDeleteWorker = new FileDeleteWorker();
		mFileDeleteWorker.setWorkItems(mSELFILELIST);
		mFileDeleteWorker.attachHandler(mHandler);
		mComplexOperationList.add(mFileDeleteWorker);
		mProDiag = new ProgressDiag(mActivity, getString(R.string.File_delete));
		mProDiag.setOnProgressCancel(onProgressCancel);
		mProDiag.showProgressDiag();
		FBProgressDialog mThread = new FBProgressDialog(mActivity, mFileDeleteWorker);
		mThread.start();
		deleteItemFromList();
		mActivity.setResult(Activity.RESULT_OK);
	}
	
	/**
	 * Removes the current item and clamps mSelPos to the new last index. Example: three items with
	 * mSelPos 2 leave two items with mSelPos 1; a single item leaves an empty list and mSelPos -1,
	 * and showFileList then finishes.
	 */
	private void deleteItemFromList() {
		if(PictureUtil.imageFileList != null){
			synchronized (PictureUtil.imageFileList) {
				if(mSelPos >= 0){
					if(mSelPos < PictureUtil.imageFileList.size()){
						PictureUtil.imageFileList.remove(mSelPos);
					}
					if(mSelPos >= PictureUtil.imageFileList.size()){
						mSelPos = PictureUtil.imageFileList.size() - 1;
					}					
				}
			}
		}
	}
	
	/**
	 * Created while the fragment is constructed in PictureActivity.getFragment, which runs from
	 * onCreate on the main thread, so messages are handled there. Each message is dispatched on
	 * the first key present, in this order: update_msg, copy_error, update_max, update_value,
	 * update_over, set_wallpaper, update_imageview_list_over. All values are strings.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String strTitle = bundle.getString("update_msg");
			if (strTitle != null) {
				mProDiag.setProgressTitle(strTitle, 0);
			} else {
				String pasteError = bundle.getString("copy_error");
				if (pasteError != null) {
					ToastFactory.getToast(mActivity, R.string.File_PasteError);
				} else {
					String progressMax = bundle.getString("update_max");
					if (progressMax != null) {
						// Progress maximum and value arrive as decimal strings and are parsed as
						// long.
						long qty = Long.parseLong(progressMax);
						if (mProDiag != null) {
							mProDiag.setProgressMax(qty);
						}
					}else{
						String progressValue = bundle.getString("update_value");
						if (progressValue != null) {
							long value = Long.parseLong(progressValue);
							if (mProDiag != null) {								
								mProDiag.setProgressValue(value);
							}
						}else{
							String progressOver = bundle.getString("update_over");
							if (progressOver != null) {
								LogUtils.d("FileBrowser", "handleMessage UPDATE_OVER");
								if (mProDiag != null) {
									mProDiag.showProgress(false);
								}
								// Delete finished: the progress is hidden, the pager is rebuilt
								// from the already-shortened list, and the newest worker is
								// dropped.
								showFileList();
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
								
								if (mComplexOperationList.size() > 0) {
									mComplexOperationList.remove(mComplexOperationList.size() - 1);
								}
							}else{
								String strPath = bundle.getString("set_wallpaper");				
								if(strPath != null){
									if(mProgressDialog != null) {
										mProgressDialog.dismiss();
										mProgressDialog = null;
									}
									// The toast is the success or fail label followed by a space
									// and the lowercased set-wallpaper label. For Russian the
									// suffix is left out and only the label is shown.
									String str=" "+mActivity.getResources().getString(R.string.File_SetWallPaper).toLowerCase();
									if(Util.getLanguage("ru")){
										str="";
									}
									if(strPath.equals("success")){
										str=mActivity.getResources().getString(R.string.File_Success)+str;
									}else{
										str=mActivity.getResources().getString(R.string.File_Fail)+str;
									}								
									ToastFactory.getToast(mActivity, str);
								}else{
											strPath = bundle.getString("update_imageview_list_over");
											if (strPath != null) {
												// The value is the position to reopen at, parsed
												// from its decimal string before the pager is
												// rebuilt.
												int selPos = Integer.valueOf(strPath);
												if(mProgressDialog != null) {
													mProgressDialog.dismiss();
													mProgressDialog = null;
												}
												mSelPos = selPos;
												showFileList();
											}
									}
							}
						}
					}
				}
			}
		};
	};
	
	/**
	 * Cancelling the delete progress dialog cancels the first registered worker.
	 */
	private ProgressDiag.onProgressCancel onProgressCancel = new ProgressDiag.onProgressCancel() {
		@Override
		public void onCancel() {
			if (mComplexOperationList != null && mComplexOperationList.size() > 0) {
				FBProgressWorker pasteDeleteWorker = mComplexOperationList.get(0);
				if (pasteDeleteWorker != null) {
					pasteDeleteWorker.onCancel();
				}
			}
		}
	};
	
	/**
	 * Confirmation dialog: OK runs DeletePrepare, and cancel leaves everything unchanged.
	 */
	private void deleteAsk(){
		AlertDiagCom myAlertDiagCom=new AlertDiagCom(mActivity);							
		myAlertDiagCom.setInfo(R.string.File_deleteaskTitle, 
				R.string.File_deleteaskCon,
				Util.getOkId(), Util.getCancelId());
		myAlertDiagCom.setBtn(deleteOkListener, deleteCancelListener);
		myAlertDiagCom.show();
	}
	
	DialogInterface.OnClickListener deleteOkListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DeletePrepare();					
		}
	};
	
	DialogInterface.OnClickListener deleteCancelListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	};
	
	private void hintForSdRootSelect(){
		final FileHintForSdRootSelect mFileHintForSdRootSelect = new FileHintForSdRootSelect(mActivity);
		mFileHintForSdRootSelect.setFileHintInterface(new FileHintForSdRootSelect.FileHintInterface() {
			//call back
			@Override
			public void CallBackHint() {
				// Accepting the hint opens the system folder picker.
				performDirectoryChoose();
			}
			
		});
		mFileHintForSdRootSelect.showDialogChoice(R.string.sd_root_permission_tip1);
	}
	
	/**
	 * ACTION_OPEN_DOCUMENT_TREE exists from API 21; the annotation only marks this method for that
	 * level.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void performDirectoryChoose() { 
		 Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		 startActivityForResult(intent, DIRECTORY_CHOOSE_REQ_CODE);
	}
	
	/**
	 * Tries three routes in turn. First an app that resolves the custom wallpaper action, given
	 * the file URI string as "path". If there is none, a chooser for ACTION_ATTACH_DATA. If
	 * launching that throws, the wallpaper is set directly on a background thread.
	 */
	private void setWallPaper(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.ThirdWallpaperSupport");
		if(mSELFILELIST.size() > 0){
			String fileDir = mSELFILELIST.get(0).getCompleteText();
			if(mActivity.getPackageManager().resolveActivity(intent, 0) != null){
				intent.putExtra("path", Uri.fromFile(new File(fileDir)).toString());							
				mActivity.startActivity(intent);
			}else{
				try {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(Uri.fromFile(new File(fileDir)), "image/*");					
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					wallpaperIntent.putExtra("mimeType", wallpaperIntent.getType()); 
					startActivity(Intent.createChooser(wallpaperIntent, mActivity.getString(R.string.wallpager_set_as)));
				} catch (Exception e) {
                    BitmapFactory.Options opt = new Options();         
                    // Reads only the dimensions, without decoding pixels. Images over 4096 in
                    // either side are refused; for example, 5000x3000 shows the large-image toast.
                    opt.inJustDecodeBounds = true; 
                    BitmapFactory.decodeFile(fileDir, opt);
                    if(opt.outHeight > 4096 || opt.outWidth > 4096){
						ToastFactory.getToast(mActivity, R.string.File_LargeImageToast);
						return;
                    } 
                    // The thread's result is handled on the main thread only after this method
                    // returns, so mProgressDialog is already set when the set_wallpaper message
                    // dismisses it.
                    new FBSetWWallpaperThread(mActivity, mHandler,fileDir).start();

					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.File_SetWallPapering), true, false);							
				} 
			}
		}
	}
	
	/**
	 * Streams the file into WallpaperManager and then always posts one set_wallpaper message
	 * saying "success" or "fail" to the given handler.
	 */
	public static class FBSetWWallpaperThread extends Thread{
		private Context paperContext = null;
		private Handler handlerWallPaper = null;
		private Bitmap wallpaperBitmap = null;
		private String strPath;
		
		public FBSetWWallpaperThread(Context context, Handler handler, String paperBitmap) {
			this.paperContext = context;
			this.handlerWallPaper = handler;
			this.strPath = paperBitmap;
		}

		@Override
		public void run() {
			super.run();
			// Stays "fail" for a null path, a null manager or any exception; only a completed
			// setStream reports success.
			String paperSet = "fail"; 
			if(strPath != null){
				try {								
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(paperContext);						   
						if (wallpaperManager != null) {
							FileInputStream wallpaperInStream = new FileInputStream(strPath);
							try {
								wallpaperManager.setStream(wallpaperInStream);
								paperSet = "success";
							} finally {
								// Closed in finally, so the stream is released even when setStream
								// throws.
								wallpaperInStream.close();
							}
							LogUtils.d("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap");
						}											
				} catch (Exception e) {
					e.printStackTrace();
					paperSet = "fail";
					LogUtils.d("FileBrowser", "FBSetWWallpaperThread wallpaperManager setBitmap fail");
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("set_wallpaper", paperSet);
			Message msg = handlerWallPaper.obtainMessage();
			msg.setData(bundle);
			handlerWallPaper.sendMessage(msg);
			
		}

		@Override
		public void start(){
			super.start();
		}		
	}
	
	/**
	 * Every call cancels the pending auto-hide. Nothing else happens unless visibility actually
	 * changes. Showing refreshes the title and counter, fades both bars in and schedules a hide
	 * after 5000 ms.
	 */
	private void showToolbar(boolean show) {
		mHandler.removeCallbacks(runnable);
		if(mToolbarShow != show){
			mToolbarShow=show;
			LogUtils.d("FileBrowser", "ImageViewFragment showToolbar mToolbarShow = " + mToolbarShow);
			if(show){
				updateImageInfo();
				AnimationController animationController = new AnimationController();
				animationController.fadeIn(mHeadView, PictureUtil.sTOOLBARANIMATIONDURATION, 0);
				animationController.fadeIn(mFootView, PictureUtil.sTOOLBARANIMATIONDURATION, 0);
				mHandler.postDelayed(runnable, 5000);
			}else{
				AnimationController animationController = new AnimationController();
				animationController.fadeOut(mHeadView, PictureUtil.sTOOLBARANIMATIONDURATION, 0);
				animationController.fadeOut(mFootView, PictureUtil.sTOOLBARANIMATIONDURATION, 0);
			}
		}
	}
	
	/**
	 * Posted by showToolbar as the delayed auto-hide.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			showToolbar(false);
		}
	};
	
	/**
	 * Skips out-of-range positions such as -1 after the list empties. The counter is 1-based, so
	 * mSelPos 0 of 5 pictures shows "1/5".
	 */
	private void updateImageInfo(){
		if(PictureUtil.imageFileList != null && 
				mSelPos >= 0 && mSelPos < PictureUtil.imageFileList.size()){
			ListItem li=PictureUtil.imageFileList.get(mSelPos);
			String titleString=FileStr.getFileNameNoExt(li.getText());
			if(mTextViewTitle != null){
				mTextViewTitle.setText(titleString);			
			}		
			if(mTextViewNum != null){
				mTextViewNum.setText(mSelPos+1+"/"+PictureUtil.imageFileList.size());
			}
		}
	}
	
	private void prepareSend(){
		Intent intent = new Intent();
		if(mSELFILELIST.size() > 0){			
		String fileFilter = new String(mSELFILELIST.get(0).getCompleteText());		
		File file = new File(fileFilter);				
		// A directory cannot be sent, so it only produces a toast.
		if (file.isDirectory()) {
			ToastFactory.getToast(mActivity, R.string.File_SendFail_nofile);
		}else{		
		Uri uriItem = Uri.fromFile(file);
		String mimeType = FileStr.getMimeType(mActivity, fileFilter);	
		boolean forbidden = false;
		if (!forbidden) {
			intent.setAction(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType(mimeType);			
			intent.putExtra(Intent.EXTRA_STREAM, uriItem);
			try {
				// Failures to start the share target, such as no app handling the type, are
				// swallowed.
				startActivity(intent);
			} catch (Exception e) {
				
			}			
		}else {		
			ToastFactory.getToast(mActivity, R.string.drm_forwardforbidden_message);
		}
		}
		}
	}

	/**
	 * Opens the slideshow at the current position; a failure to start it shows a toast.
	 */
	protected void startSliderView() {
		Intent intent = new Intent(mActivity, PictureSliderActivity.class);
		intent.putExtra("image_sel_pos",mSelPos);
		try {
			startActivityForResult(intent,100);
		} catch (Exception e) {
			ToastFactory.getToast(mActivity, R.string.File_NoSuitableProgramToOpen);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the adapter's cache here, while PictureActivity.onDestroy frees the shared
		// PictureUtil cache.
		if(mSamplePagerAdapter!=null) {
			mSamplePagerAdapter.freeCache();
		}
	}
	
	private boolean isViewPagerActive() {
	        return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}
	
	@Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The lock state is saved only when the pager is a HackyViewPager, the only type that has
        // one.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
