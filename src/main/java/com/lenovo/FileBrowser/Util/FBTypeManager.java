/*
 * Drives a drop-down file-type filter for a file list. initDialog picks the type labels for the
 * current category, showDialog pops them up in a PopupWindow under the anchor view, and a tap on a
 * new label runs dispatchSelType. That starts FBGenerateInfoThread, which calls generateResultList
 * to clone the matching items of the source list into a fresh result list. It then posts a message
 * whose handler dismisses any progress dialog and hands the list to the fragment's
 * OnUpdateTypeListener. checkIndex, the selected label position, is shared by the adapter's check
 * mark, the click handler and the filter, and setSrcList and initDialog must be called before a
 * selection is dispatched.
 */
package com.lenovo.FileBrowser.Util;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.FBReleaseFileListThread;
import com.lenovo.FileBrowser.common.FileGlobal;
import com.lenovo.FileBrowser.common.FileStr;
import com.lenovo.FileBrowser.common.ListItem;

import java.util.ArrayList;
import java.util.List;

public class FBTypeManager {
	CharSequence typeAll = null;
	CharSequence typeOther = null;
	CharSequence typeDir = null;
	CharSequence typeFile = null;
	/**
	 * Labels that stand for two extensions are expanded through these pairs, so DOC matches both
	 * doc and docx in the filter.
	 */
	String docExt[] =  {"doc", "docx"};
	String pptExt[] =  {"ppt", "pptx"};
	String xlsExt[] =  {"xls", "xlsx"};
	String rmExt[] =  {"rm", "rmvb"};
	String jpgExt[] =  {"jpg", "jpeg"};
	private Context mContext = null;
	private View mRootView = null;
	private View mDropView = null;
	private LinearLayout mLinearLayout;
	private ListView mListView;
	private List<ListItem> mResultList;
	private List<ListItem> mSrcList;
	/**
	 * Labels of the current category, set by initDialog; index 0 is always the All label, and
	 * checkIndex indexes into this array.
	 */
	CharSequence[] mCurrentType = null;
	/**
	 * Position of the selected label; 0 means All, which keeps every source item.
	 */
	private int checkIndex = 0;
	private boolean bIsAnimatoring = false;
	/**
	 * Set by a label tap and cleared by dispatchSelType; the animation end callback dispatches
	 * again only while it is still set.
	 */
	private boolean bIsSelType = false;
	private FileTypeListAdapter mFileTypeListAdapter;
	/**
	 * Same strings as the bundle keys the handler tests to start the open or close animation.
	 */
	private static final String UPDATE_ANIMATOR_OPEN = "update_animator_open";
	private static final String UPDATE_ANIMATOR_CLOSE = "update_animator_close";
	FileGlobal.fTypeMode   mTypeMode = FileGlobal.fTypeMode.FB_CARD;
	private PopupWindow mPopupWindow = null;
	private ProgressDialog mProgressDialog = null;
	private OnUpdateTypeListener OnUpdateApkListListener = null;
	private Handler mHandler;
	public interface TypeDialogClickListener {
		boolean OnClick(int x);
	}
	public FBTypeManager(){
		
	}
	public FBTypeManager(Context context,View view,Fragment fragmentview){
		
		// With any argument null the object is left without views or handler, and later calls such
		// as bIsShowing would hit null fields.
		if(context == null || view == null || fragmentview == null ){
			return ;
		}
		mContext = context;
		mDropView = view;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.filetype_dlg, null);
		// The fragment must implement OnUpdateTypeListener, otherwise this cast throws
		// ClassCastException.
		OnUpdateApkListListener = (OnUpdateTypeListener) fragmentview;
		mResultList = new ArrayList<ListItem>();
		if(mRootView != null){
			// The no-argument Handler binds to the looper of the constructing thread, so results
			// posted from FBGenerateInfoThread are handled there; the constructor must run on a
			// thread with a looper, normally the UI thread.
			mHandler = new Handler()
			{ 
				public void handleMessage(Message paramMessage)
				{
					Bundle localBundle = paramMessage.getData();
					// FBGenerateInfoThread sends this key with an empty string value; the test is
					// for presence, so the empty value still counts as done.
					String content = localBundle.getString("update_generationinfoover");	
					if(content != null){
						
						if(mProgressDialog != null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						
						if(OnUpdateApkListListener != null) {
							// mResultList has already been replaced by generateResultList at this
							// point, so the listener gets the new filtered list.
							OnUpdateApkListListener.OnUpdateType(mResultList);
						}
					}
					else{
						content = localBundle.getString("update_animator_open");
						if(content == null)
							content = localBundle.getString("update_animator_close");
						if(content != null){
							if(bIsAnimatoring){
								
							}
							float fBeginY = 0;
							float fEndY = 0;
							float translationY = mLinearLayout.getTranslationY();
							int bVisible = mLinearLayout.getVisibility();
							int heigh = mLinearLayout.getHeight();
							// Open runs from one full height above the resting place down to 0,
							// after making the layout visible; close runs from 0 to minus the
							// height. With a height of 300, open animates -300 to 0.
							content = localBundle.getString("update_animator_open");
							if(content != null){
								fBeginY = -1 * heigh;
								fEndY = 0;
								mLinearLayout.setVisibility(View.VISIBLE);
							}
							else {
								fBeginY = 0;
								fEndY = -1 * heigh;
							}
							ValueAnimator va = ValueAnimator.ofFloat(fBeginY,fEndY);
							TimeInterpolator ti = new DecelerateInterpolator(2);
							va.setInterpolator(ti);
							// Duration is 2 milliseconds with a decelerate factor of 2; the update
							// listener below only logs each value.
							va.setDuration(2);
							// animationListener tracks bIsAnimatoring and, at the end, runs a type
							// selection that is still pending.
							va.addListener(animationListener);
							va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
					            public void onAnimationUpdate(ValueAnimator animation) { 
					                float animatedValue = (Float)animation.getAnimatedValue(); 
					                Log.v("FileBrowser", "FileTypeDialog animatedValue = " + animatedValue);
					            } 
					        }); 
															
							va.start();
						}
					}
				}
			};

			mLinearLayout = (LinearLayout)mRootView.findViewById(R.id.fileTypeLayout);
			mListView   = (ListView)mRootView.findViewById(R.id.fileTypeList);
			mListView.setClickable(true);
		}
	}
	
	void freeRes(){
		
	}
	public final class FileTypeListItem {
		public ImageView imageView;
		public TextView textView;
	}
	
	/**
	 * Resets the selection to All but does not regenerate; the next dispatchSelType filters this
	 * list, held by reference.
	 */
	public void setSrcList(List<ListItem>  mList){
		mSrcList = mList;
		checkIndex = 0;
		Log.v("FileBrowser", "setSrcList begin");
		
	}
	
	public void setMode(FileGlobal.fTypeMode mode){
		mTypeMode = mode;
		Log.v("FileBrowser", "FBTypeManager setMode mTypeMode = " + mTypeMode);
		
	}
	
	/**
	 * Routes a touch while the type layout is visible: touches inside the list return false so the
	 * list handles them, and any other touch closes the popup and is consumed. When the layout is
	 * GONE or INVISIBLE nothing is consumed.
	 */
	public boolean handleTouchEvent(MotionEvent ev){
		int bVisible = mLinearLayout.getVisibility();
	    float translationY = mLinearLayout.getTranslationY();
	    int heigh = mLinearLayout.getHeight();    
	    if(bVisible == View.GONE || bVisible == View.INVISIBLE){
	    	return false;
	    }
	    else {
	    	Rect frame = new Rect(); 
	    	Rect  frameList = new Rect(); 
	    	final View view = mLinearLayout;
	    	
	    	if(view != null){
		        float posX = ev.getX();
		        float poxY = ev.getY();
		       
				// Example: a layout hit rect with left 10 and top 20 and a list rect
				// (0,5)-(100,50) give a shifted list rect (10,25)-(110,70), so a touch at (50,30)
				// stays with the list.
				view.getHitRect(frame);
				mListView.getHitRect(frameList);
				// the list's hit rect is relative to the layout, shift it into the same coordinates
				frameList.left += frame.left;
				frameList.right += frame.left;
				frameList.top += frame.top;
				frameList.bottom += frame.top;
				 Log.v("FileBrowser", "dispachTouchEvent posX = " + posX + " poxY = " + poxY);
			     Log.v("FileBrowser", "dispachTouchEvent posX = " + posX + " poxY = " + poxY);
				 Log.v("FileBrowser", "dispachTouchEvent frameList = " + frameList);
			         	if(frameList.contains((int)posX, (int)poxY)){
			                return false;
			            }
			            else{
			            	// showDialog(false) needs a popup already created by showDialog(true).
			            	showDialog(false);
		         	   	return true;
			            }
		       
	    	}
	    	else {
	    		return true;
	    	}
		
	    }  	
					
	}
	
	/**
	 * Reports the layout's visibility, not whether the PopupWindow is open.
	 */
	public boolean bIsShowing(){
		boolean bIsShowing= false;
		int bVisible = mLinearLayout.getVisibility();
		if(bVisible == View.VISIBLE){
			bIsShowing = true;
		}
		return bIsShowing;
	}

	/**
	 * Showing always builds a new PopupWindow after closing the previous one, so repeated shows
	 * never stack two popups. Width comes from type_dlg_main_width, height wraps the list, and the
	 * popup drops below mDropView.
	 */
	public void showDialog(boolean bIsShow){ // true show dialog
	    if(bIsShow){
	    	if(mPopupWindow != null){
	    		mPopupWindow.setTouchInterceptor(null);
				mPopupWindow.dismiss();
	    	}
	    	int dlgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.type_dlg_main_width);
	    	mPopupWindow = new PopupWindow(mRootView,dlgWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
	    	mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.menu_dropdown_panel_holo_light));
			// With a background drawable set, outside touches and focus let the popup be closed by
			// tapping outside it or by the back key.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.showAsDropDown(mDropView);		
			
	    }
	    else {
	    		// Hiding dereferences mPopupWindow without a check, so it must follow a
	    		// showDialog(true).
	    		mPopupWindow.setTouchInterceptor(null);
				mPopupWindow.dismiss();
	    }
		
	}
	/**
	 * Builds the label arrays for every category and keeps the one for mode. Each starts with All;
	 * most end with Other, but FB_APP has only All and the card modes list All, Dir and File.
	 */
	public void initDialog(FileGlobal.fTypeMode mode, int index){
		typeAll = mContext.getString(R.string.File_TypeAll);
		typeOther = mContext.getString(R.string.File_TypeOther);
		typeDir = mContext.getString(R.string.File_TypeDir);
		typeFile = mContext.getString(R.string.File_TypeFile);
		CharSequence[] typeDoc = {  typeAll,
									  "DOC",
									  "PPT",
									  "XLS",
									  "PDF",
									  "TXT",
									  typeOther
									  };
		CharSequence[] typeMusic = { 	typeAll,
			  						    "MP3",
			  						    "WMA",
			  						    "WAV",
			  						    "OGG",
			  						    "MID",
			  						    "AMR",
			  						    typeOther
	  								   };
		CharSequence[] typeVideo = { 	typeAll,
									    "MP4",
									    "RMVB",
									    "AVI",
									    "3GP",
									    "WMV",
									    "MPEG",
									    "MOV",
									    typeOther
									    };
		CharSequence[] typePicture = { 	typeAll,
									      "JPEG",
									      "PNG",
									      "BMP",
									      "GIF",
									      typeOther
									      };
		CharSequence[] typeCompression = { 	typeAll,
			      							  "ZIP",
			      							  "RAR",
			      							  "7Z",
			      							  "JAR",
			      							  "TAR",
			      							  typeOther
			      							  };
		CharSequence[] typeApk = {
			  						typeAll
									   };
		CharSequence[] typeCard = {
				typeAll,
				typeDir,
				typeFile
										   };
		FileGlobal.fTypeMode mTypeModeOld = mTypeMode;
		mTypeMode = mode;
		// index is taken only on a mode change; re-opening the same mode keeps the current
		// selection.
		if(mTypeModeOld != mTypeMode)
			checkIndex = index;
		Log.v("FileBrowser", "FBTypeManager initDialog mTypeMode = " + mTypeMode + " index = " + index);
		mCurrentType = null;
		switch(mTypeMode){
			case FB_CARD:
			case FB_CARD2:
				mCurrentType = typeCard;
			break;
			case FB_MUSIC:
				mCurrentType = typeMusic;
			break;
			case FB_VIDEO:
				mCurrentType = typeVideo;
			break;
			case FB_IMAGE:
				mCurrentType = typePicture;
			break;
			case FB_DOC:
				mCurrentType = typeDoc;
			break;
			case FB_COMPRESS:
				mCurrentType = typeCompression;
			break;
			case FB_APP:
				mCurrentType = typeApk;
			break;
			// For a mode without a case, mCurrentType stays null and the previous adapter is left
			// on the list.
			default:
			break;
		}
		if(mCurrentType != null){
			// A new adapter is built on each call, and its check mark follows checkIndex whenever
			// the list draws.
			mFileTypeListAdapter = new FileTypeListAdapter(mContext);
			mFileTypeListAdapter.setList(mCurrentType);
			mListView.setAdapter(mFileTypeListAdapter);
			mListView.setOnItemClickListener(onItemClickListener);
		}
		
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Tapping the label already selected does nothing, so the same filter is not rebuilt.
			if(checkIndex != position){
				checkIndex = position;
				bIsSelType = true; 
				// The popup closes before the filter starts; dispatchSelType clears bIsSelType
				// again right away.
				showDialog(false);
				dispatchSelType();
			}
			
	
		}
		
	};
	
	/**
	 * Shows each label with a check icon that is visible only at checkIndex; rows reuse recycled
	 * views through a FileTypeListItem holder kept in the view's tag.
	 */
	class FileTypeListAdapter extends BaseAdapter{

		private LayoutInflater mLayoutInflater;
		private CharSequence[] mList = null;
		
		public FileTypeListAdapter(Context context){
			mLayoutInflater = LayoutInflater.from(context);
		}
		
		private void setList(CharSequence[] list){mList = list; }
		
		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View recycledView, ViewGroup parent) {
			View view = null;
			View myView = recycledView;
			// Negative or out-of-range positions and a missing label array give a null view.
			if(pos < 0){
				return view;
			}
			if (null == mList || pos >= mList.length)
				return view;
			
			CharSequence myItem= mList[pos];

			
			FileTypeListItem list;
			if (myView == null)
			{

				list = new FileTypeListItem();
				myView = mLayoutInflater.inflate(R.layout.filetypeitem, null);				
				list.imageView = (ImageView) myView.findViewById(R.id.viewImage);
				list.textView = (TextView) myView.findViewById(R.id.viewTitle);
				myView.setTag(list);
			}
			else{
				list = (FileTypeListItem) myView.getTag();
			}

			// the check mark is shown only on the selected type
			if(pos == checkIndex){
				list.imageView.setVisibility(View.VISIBLE);
			}
			else{
				list.imageView.setVisibility(View.GONE);
			}
            
			list.textView.setText(myItem);
			
			Log.v("FileBrowser", "FileTypeDialog getView = " );            

            view = myView;
			return view;
		}
	}
	
	public static interface OnUpdateTypeListener { 
		void OnUpdateType(List<ListItem> mResultList);
	}
	 /**
	  * bIsAnimatoring is true from start until end or cancel; on end, a selection still pending is
	  * dispatched.
	  */
	 private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
		    @Override
		    public void onAnimationCancel(Animator arg0) {
		    	bIsAnimatoring = false;
		    }
		 
		    @Override
		    public void onAnimationEnd(Animator arg0) {
		    	bIsAnimatoring = false;
		    	if(bIsSelType){
		    		dispatchSelType();
		    	}
		    	Log.v("FileBrowser", "onAnimationRepeat animationListener");
		    }
		 
		    @Override
		    public void onAnimationRepeat(Animator arg0) {
		    }
		 
		    @Override
		    public void onAnimationStart(Animator arg0) {
		    	bIsAnimatoring = true;
		    	Log.v("FileBrowser", "onAnimationRepeat onAnimationStart");
		    }
		};
	/**
	 * The list is replaced, not refilled, on each generation, so a caller holding this reference
	 * keeps the older list.
	 */
	public List<ListItem> getResultList(){
		return mResultList;
	}
	
	public int getCheckState(){
		return checkIndex;
	}
	
	/**
	 * synchronized keeps two generation threads on this instance from interleaving and from both
	 * swapping mResultList.
	 */
	synchronized void generateResultList(){
		List<ListItem> resultList = new ArrayList<ListItem>();
		// Any exception inside, such as from a null mCurrentType or mSrcList, is swallowed, and
		// whatever resultList holds by then still replaces mResultList.
		try {
			// The new list is filled locally. Only then is the previous result list handed to
			// FBReleaseFileListThread and replaced, so the handler delivers a finished list.
			String selType = mCurrentType[checkIndex].toString();
			// All clones every source item. Any other label becomes a list of lowercase
			// extensions, except in the card modes, where the Dir or File label is kept as is for
			// comparison with typeDir and typeFile.
			if(selType != null && !selType.equals(typeAll)){				
				String[] filetypelist = null;
				if(!selType.equals(typeOther)){
					if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){
						if(selType.compareTo("DOC") == 0){
							filetypelist = new String[2];
							filetypelist[0] = docExt[0];
							filetypelist[1] = docExt[1];
						}
						else if(selType.compareTo("XLS") == 0){
							filetypelist = new String[2];
							filetypelist[0] = xlsExt[0];
							filetypelist[1] = xlsExt[1];
						}
						else if(selType.compareTo("PPT") == 0){
							filetypelist = new String[2];
							filetypelist[0] = pptExt[0];
							filetypelist[1] = pptExt[1];
						}
						else {
							filetypelist = new String[1];
							filetypelist[0] = selType.toLowerCase();
						}
						
					}
					else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){
						if(selType.compareTo("RMVB") == 0){
							filetypelist = new String[2];
							filetypelist[0] = rmExt[0];
							filetypelist[1] = rmExt[1];
						}
						else {
							filetypelist = new String[1];
							filetypelist[0] = selType.toLowerCase();
						}
						
					}
					else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){
						if(selType.compareTo("JPEG") == 0){
							filetypelist = new String[2];
							filetypelist[0] = jpgExt[0];
							filetypelist[1] = jpgExt[1];
						}
						else {
							filetypelist = new String[1];
							filetypelist[0] = selType.toLowerCase();
						}
						
					}
					else if(mTypeMode == FileGlobal.fTypeMode.FB_CARD ||
							mTypeMode == FileGlobal.fTypeMode.FB_CARD2){					
						filetypelist = new String[1];
						filetypelist[0] = selType;					
						
					}
					else{
						filetypelist = new String[1];
						filetypelist[0] = selType.toLowerCase();
					}
				}
				else{
					// Other collects the extensions of every label between All and Other, so it
					// keeps files that match none of them; length skips those two labels. Example
					// for video: 9 labels give length 7, and RMVB adds 1 slot for 8 in all: mp4,
					// rm, rmvb, avi, 3gp, wmv, mpeg, mov.
					int length = mCurrentType.length - 2;
					int specailLength = 0;
					boolean hasAdd = false;
					//几个扩展名多创建空间
					specailLength = length;
					if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){					
						//doc,docx ppt,pptx xls,xlsx，每种多一个，共多创建3个空间
						specailLength += 3; 
					}
					else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){						
						specailLength += 1; 
					}
					else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){						
						specailLength += 1; 
					}
					
					if(length  > 0 ){
						filetypelist = new String[specailLength];
						int m= 0;
						// m advances separately from j because a two-extension label writes two
						// slots.
						for(int j = 0; j < length; j++){
							hasAdd = false;
							if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){					
								if(mCurrentType[j + 1].toString().compareTo("DOC") == 0){
									hasAdd = true;
									filetypelist[m] = docExt[0];
									m++;
									filetypelist[m] = docExt[1];
									m++;
								}
								else if(mCurrentType[j + 1].toString().compareTo("XLS") == 0){
									hasAdd = true;
									filetypelist[m] = xlsExt[0];
									m++;
									filetypelist[m] = xlsExt[1];
									m++;
								}
								else if(mCurrentType[j + 1].toString().compareTo("PPT") == 0){
									hasAdd = true;
									filetypelist[m] = pptExt[0];
									m++;
									filetypelist[m] = pptExt[1];
									m++;
								}
							}
							else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){	
								if(mCurrentType[j + 1].toString().compareTo("RMVB") == 0){
									hasAdd = true;
									filetypelist[m] = rmExt[0];
									m++;
									filetypelist[m] = rmExt[1];
									m++;
								}
							}
							else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){	
								if(mCurrentType[j + 1].toString().compareTo("JPEG") == 0){
									hasAdd = true;
									filetypelist[m] = jpgExt[0];
									m++;
									filetypelist[m] = jpgExt[1];
									m++;
								}
							}
							// Labels without a pair give one lowercase extension each, so MP3
							// gives mp3.
							if(!hasAdd){
								filetypelist[m] = mCurrentType[j + 1].toString().toLowerCase();
								m++;
							}
						}
					}
				}
				for (int j = 0; j < (mSrcList.size()); j++) {
					ListItem it = mSrcList.get(j);
					String file_path = null;
					file_path = it.getCompleteText();
					boolean bAdd = false;
					if(mTypeMode == FileGlobal.fTypeMode.FB_CARD || 
							mTypeMode == FileGlobal.fTypeMode.FB_CARD2){
						// Card modes filter by kind only: Dir drops items that are not directories
						// and File drops directories.
						if(!((filetypelist[0].compareTo(typeDir.toString()) == 0 && 
								!it.getIsDir()) ||
							(filetypelist[0].compareTo(typeFile.toString()) == 0 && 
								it.getIsDir()))){
							bAdd = true;
						}
					}
					else{
						// Other keeps files that FileStr.isFileType does not match against the
						// collected extensions; a specific label keeps those it does match.
						if(selType.equals(typeOther)){
							if(!FileStr.isFileType(file_path, filetypelist)){
								bAdd = true;
							}
						}
						else{
							if(FileStr.isFileType(file_path, filetypelist)){
								bAdd = true;
							}
						}
					}
					
					ListItem newItem = null;
					if(bAdd){
						try {
							// Kept items are copies made through clone, not the source objects; if
							// cloning throws, null is added in that place.
							newItem = (ListItem)it.clone(); 
							
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						resultList.add(newItem);
					}   
					
				}	
			}
			//0 is all
			else{
				int srcLength = mSrcList.size();
				if(srcLength >= 0){
					for (int j = 0; j < (mSrcList.size()); j++) {
						ListItem it = mSrcList.get(j);
						ListItem newItem = null;
						try {
							newItem = (ListItem)it.clone();  
							
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						resultList.add(newItem);
						
					}
				}
				
			}
		} catch (Exception e) {
		}
		FBReleaseFileListThread  releaseThread = new FBReleaseFileListThread(mResultList);
		releaseThread.start();
		mResultList = resultList;
		
	}
	
	/**
	 * Runs the filter off the calling thread, then signals completion through mHandler with the
	 * update_generationinfoover key.
	 */
	public class FBGenerateInfoThread extends Thread{
		@Override 
		public void start(){ 
			super.start();					
		}
		
		@Override 
		public void run(){  
			super.run(); 			
			generateResultList();
			Bundle localBundle = new Bundle();
			localBundle.putString("update_generationinfoover", ""); 
			Message localMessage = mHandler.obtainMessage();
			localMessage.setData(localBundle);
			mHandler.sendMessage(localMessage);
		}
	}
	
	
	/**
	 * Needs mSrcList set. Lists over 1500 items get a non-cancelable progress dialog, which the
	 * handler dismisses when the result arrives; a dialog left from an earlier run is closed
	 * first.
	 */
	private void dispatchSelType(){
		bIsSelType = false;
		if(mSrcList.size() > 1500){
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.File_Loading), true, false);
		}
		
		FBGenerateInfoThread generInfoThread = new FBGenerateInfoThread();
		generInfoThread.start();
		// The adapter refresh moves the check mark at once, before filtering finishes.
		if(mFileTypeListAdapter != null)
			mFileTypeListAdapter.notifyDataSetChanged();
	}
}
