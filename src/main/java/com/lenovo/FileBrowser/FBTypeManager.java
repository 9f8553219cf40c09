/*
 * Filters a source list of ListItem entries by a file-type category picked in a single-choice
 * dialog, then hands the filtered copy back to the fragment given at construction. showDialog
 * builds the category labels for the current mode and shows the dialog. Picking a different entry
 * starts FBGenerateInfoThread, which runs generateResultList off the UI thread and then posts a
 * message to mHandler. The handler dismisses any progress dialog and passes mResultList to the
 * listener. setSrcList has to run before showDialog, because showDialog reads the source list
 * size.
 */
package com.lenovo.FileBrowser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FBTypeManager
{
 	private Context mContext = null;
	private View mRootView = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Labels of the last dialog shown. generateResultList reads the label at checkIndex from this
	 * array, so the two fields must describe the same dialog.
	 */
	CharSequence[] mCurrentType = null;
	/**
	 * Index of the checked label. Index 0 is the "all" label in every label set that showDialog
	 * builds.
	 */
	private int checkIndex = 0;
	FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
	/**
	 * Set from the fragment passed to the constructor. The cast throws ClassCastException if that
	 * fragment does not implement OnUpdateTypeListener.
	 */
	private OnUpdateTypeListener OnUpdateApkListListener = null;
	private Handler mHandler;
	private List<ListItem> mResultList;
	
	CharSequence typeAll=null;
	CharSequence typeOther=null;
	CharSequence typeDir=null;
	CharSequence typeFile=null;

	/**
	 * Each pair lets one dialog label match two extensions, for example "DOC" keeps both doc and
	 * docx files.
	 */
	String[] docExt = {"doc","docx"};
	String[] pptExt = {"ppt","pptx"};
	String[] xlsExt = {"xls","xlsx"};
	String[] rmExt = {"rm","rmvb"};
	String[] jpgExt = {"jpg","jpeg"};
	public FBTypeManager(){}
	
    public FBTypeManager( Context context, View rootView,Fragment fragmentview)
    {
    	mContext = context;
    	mRootView = rootView;
    	OnUpdateApkListListener = (OnUpdateTypeListener) fragmentview;
        mResultList= new ArrayList<ListItem>();
        // The Handler binds to the looper of the constructing thread, so the dialog dismissal and
        // listener call run there. No handler is created without a root view.
        if (null != mRootView)
        	mHandler = new Handler(){               
        		 public void handleMessage(Message paramAnonymousMessage) {   
        			 Bundle localBundle = paramAnonymousMessage.getData();
        			 String k = localBundle.getString("update_generationinfoover");
        			 // Any message carrying this key counts as "worker finished", even with the
        			 // empty value the worker sends, since getString returns null only for a
        			 // missing key.
        			 if(k!=null){
	       				if(mProgressDialog!=null){
        					mProgressDialog.dismiss();
        					mProgressDialog = null;
        				}
        				if (OnUpdateApkListListener != null){
						    OnUpdateApkListListener.OnUpdateType(mResultList);
        				}
        			 }
        		 } 
        	};
    }
    
	void freeRes(){
	}
	
	private List<ListItem> mSrcList;

	public void setSrcList(List<ListItem> list) {
		mSrcList = list;
		// Resetting to 0 makes the next dialog preselect "all" for the new source list.
		checkIndex = 0;
		Log.v("FileBrowser","setSrcList begin");
	}
	
	public void setMode(FileGlobal.fTypeMode _mode) {
		mTypeMode = _mode;
		Log.v("FileBrowser","FBTypeManager setMode mTypeMode = " + mTypeMode);
	}

    
	public void showDialog(FileGlobal.fTypeMode _mode, int _index) {
		// The labels are stored in fields because generateResultList compares the chosen label
		// against them to detect the all, other, directory and file entries.
		typeAll = mContext.getString(R.string.File_TypeAll);
		typeOther = mContext.getString(R.string.File_TypeOther);
		typeDir = mContext.getString(R.string.File_TypeDir);
		typeFile = mContext.getString(R.string.File_TypeFile);
	
		CharSequence[] DocType={typeAll,
					"DOC",
					"PPT",
					"XLS",
					"PDF",
					"TXT",
					typeOther};

		CharSequence[] MusicType={typeAll,
					"MP3",
					"WMA",
					"WAV",
					"OGG",
					"MID",
					"AMR",
					typeOther};

		CharSequence[] VideoType={typeAll,
				"MP4",
				"RMVB",
				"AVI",
				"3GP",
				"WMV",
				"MPEG",
				"MOV",
				typeOther};

		CharSequence[] PictureType={typeAll,
				"JPEG",
				"PNG",
				"BMP",
				"GIF",
				typeOther};
	
		CharSequence[] ZipType={typeAll,
					"ZIP",
					"RAR",
					"7Z",
					"JAR",
					"TAR",
					typeOther};
	
		CharSequence[] APKType={typeAll};
		
		CharSequence[] CardType={typeAll,	
					typeDir,
					typeFile};	
		
		FileGlobal.fTypeMode old_mode = mTypeMode;
		mTypeMode = _mode;
		// A new preselection is taken only when the mode changes. Reopening in the same mode keeps
		// the user's last choice.
		if(old_mode != mTypeMode) checkIndex = _index;
		Log.v("FileBrowser","FBTypeManager showDialog mTypeMode = " + mTypeMode + " index = " + _index);
		mCurrentType = null;
		
        switch(mTypeMode){
        case FB_CARD:
        case FB_CARD2:
    	    	mCurrentType = CardType;
    	    	break;
    	    case FB_MUSIC:
    	    	mCurrentType = MusicType;
    	    	break;
    	    case FB_VIDEO:
    	    	mCurrentType = VideoType;
    	    	break;
    	    case FB_IMAGE:
    	    	mCurrentType = PictureType;
    	    	break;
    	    case FB_DOC:
    	    	mCurrentType = DocType;
    	    	break;
    	    case FB_COMPRESS:
    	    	mCurrentType = ZipType;
    	    	break;
    	    case FB_APP:
    	    	mCurrentType = APKType;
    	    	break;
    	    default:
    	    	break;
    	    }
    	     
		// The dialog appears only when the mode has a label set and the source list is not empty.
		if(mCurrentType != null && mSrcList.size() >0){
			AlertDiagCom myAlertDiagCom = new AlertDiagCom(mContext);
			myAlertDiagCom.setInfo(R.string.File_Type,0,0,0);
			myAlertDiagCom.setSingleChoiceItems(mCurrentType, checkIndex, sortListener);
			myAlertDiagCom.show();
		}
	}

	public List<ListItem> getResultList() {return mResultList;}
	public int getCheckState() { return checkIndex; }

	/**
	 * Tapping the entry that is already checked does nothing and leaves the dialog open. Any other
	 * entry stores the index, shows a progress dialog for lists over 1500 items, starts the worker
	 * and closes the dialog.
	 */
	private DialogInterface.OnClickListener sortListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if( checkIndex != which){
				checkIndex = which;
				if(mSrcList.size()>1500){
					// Any earlier progress dialog is closed first, so only one is open and tracked
					// at a time.
					if(mProgressDialog != null){
		   				mProgressDialog.dismiss();
		   				mProgressDialog = null;
					}
					mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.File_Loading), true,false);
				}
				FBGenerateInfoThread localFBGenerateInfoThread = new FBGenerateInfoThread();
				localFBGenerateInfoThread.start();
				dialog.dismiss();
			}
		}
	};
	
    /**
     * Synchronized so that workers started by quick successive picks run one at a time on this
     * instance. Each run builds a fresh list of clones, then swaps it into mResultList.
     */
    synchronized void generateResultList(){
    	List<ListItem> resultList = new ArrayList<ListItem>();
    	try{
	    	String selTypeExt = mCurrentType[checkIndex].toString();
	 		
	    	if( selTypeExt != null 
	    		&& selTypeExt.equals(typeAll) == false
	    		)
	    	{
	  		String[] selTypeExtArray =null;
	    	// A specific type is turned into the extension array that FileStr.isFileType tests
	    	// against. Document, video and image labels with a pair expand to two lowercase
	    	// extensions, and any other label becomes its own lowercase form, for example "MP3"
	    	// becomes "mp3".
	    	if( selTypeExt.equals(typeOther) == false )
	    	{
	    		if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){
		    		boolean bNewCHar = false;
		    			if(selTypeExt.compareTo("DOC")==0
		    				){
		    				selTypeExtArray = new String[2]; 
		    				selTypeExtArray[0] = docExt[0];
		    				selTypeExtArray[1] = docExt[1];
		    				bNewCHar = true;
		    			}	
		    			else if(selTypeExt.compareTo("XLS")==0
		    				){
		    				selTypeExtArray = new String[2]; 
		    				selTypeExtArray[0] = xlsExt[0];
		    				selTypeExtArray[1] = xlsExt[1];
		    				bNewCHar = true;
		    			}	
		    			else if(selTypeExt.compareTo("PPT")==0
		    				){
		    				selTypeExtArray = new String[2]; 
		    				selTypeExtArray[0] = pptExt[0];
		    				selTypeExtArray[1] = pptExt[1];
		    				bNewCHar = true;
		    			}		
		    		if( bNewCHar == false){
		    			selTypeExtArray = new String[1]; 
			    		selTypeExtArray[0] = selTypeExt.toLowerCase();
		    		}
	    		}
		    	else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){
		    		boolean bNewCHar = false;
		    			if(selTypeExt.compareTo("RMVB")==0
		    				){
		    				selTypeExtArray = new String[2]; 
		    				selTypeExtArray[0] = rmExt[0];
		    				selTypeExtArray[1] = rmExt[1];
		    				bNewCHar = true;
		    			}		
		    		if( bNewCHar == false){
		    			selTypeExtArray = new String[1]; 
			    		selTypeExtArray[0] = selTypeExt.toLowerCase();
		    		}
	    		}
		    	else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){
		    		boolean bNewCHar = false;
		    			if(selTypeExt.compareTo("JPEG")==0
		    				){
		    				selTypeExtArray = new String[2]; 
		    				selTypeExtArray[0] = jpgExt[0];
		    				selTypeExtArray[1] = jpgExt[1];
		    				bNewCHar = true;
		    			}		
		    		if( bNewCHar == false){
		    			selTypeExtArray = new String[1]; 
			    		selTypeExtArray[0] = selTypeExt.toLowerCase();
		    		}
	    		}
		    	else if(mTypeMode == FileGlobal.fTypeMode.FB_CARD 
		    			|| mTypeMode == FileGlobal.fTypeMode.FB_CARD2 )
		    	{
		    		// Card modes keep the label unchanged because the loop below compares it with
		    		// the directory and file labels rather than with extensions.
		    		selTypeExtArray = new String[1];
		    		selTypeExtArray[0] = selTypeExt; 
		    	}
		    	else
			    {
			    	selTypeExtArray = new String[1]; 
				    selTypeExtArray[0] = selTypeExt.toLowerCase();
			    }
	    	}
	    	else {
	    		// "Other": collect every listed extension, files matching none of them are kept
	       		int idx=mCurrentType.length - 2;
	       		int new_size=idx;
	       		
	      		if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){
	       			new_size+=3;
	       		}
		    		else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){
		    			new_size+=1;
		    		}
			    	else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){
			    		new_size+=1;
			    	}
		
				if(idx>0){
					selTypeExtArray = new String[new_size]; 
					int arr_idx=0;
					
					// Reading mCurrentType[i+1] skips the "all" label at index 0.
					for(int i=0; i < idx; i++){
		  				 boolean bNewCHar=false;
		    			if(mTypeMode == FileGlobal.fTypeMode.FB_DOC){
				    			if(mCurrentType[i+1].toString().compareTo("DOC")==0
				    				){
				    				bNewCHar=true;
				    				selTypeExtArray[arr_idx++] = docExt[0];
				    				selTypeExtArray[arr_idx++] = docExt[1];
				    			}	
				    			else if(mCurrentType[i+1].toString().compareTo("XLS")==0
				    				){
				    				bNewCHar=true;
				    				selTypeExtArray[arr_idx++] = xlsExt[0];
				    				selTypeExtArray[arr_idx++] = xlsExt[1];
				    			}	
				    			else if(mCurrentType[i+1].toString().compareTo("PPT")==0
				    				){
				    				bNewCHar=true;
				    				selTypeExtArray[arr_idx++] = pptExt[0];
				    				selTypeExtArray[arr_idx++] = pptExt[1];
				    			}
		    				}
		    			else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO){
			    			if(mCurrentType[i+1].toString().compareTo("RMVB")==0
			    				){
			    				bNewCHar=true;
			    				selTypeExtArray[arr_idx++] = rmExt[0];
			    				selTypeExtArray[arr_idx++] = rmExt[1];
			    			}	
		    				}
			    		else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE){
			    			if(mCurrentType[i+1].toString().compareTo("JPEG")==0
			    				){
			    				bNewCHar=true;
			    				selTypeExtArray[arr_idx++] = jpgExt[0];
			    				selTypeExtArray[arr_idx++] = jpgExt[1];
			    			}	
			    			}
		    			
		    			if( bNewCHar == false ){
		    				 selTypeExtArray[arr_idx++] = mCurrentType[i+1].toString().toLowerCase();
					    }
		    	    		  }
					  
					}
	    		}
	  		
	  		for(int i=0;i<mSrcList.size();i++)
	  		{
	  			ListItem old_item = mSrcList.get(i);
	  			ListItem new_item=null;
	  			String test = old_item.getCompleteText();
	  	   
	  			// In card modes the directory label keeps only directories and the file label
	  			// keeps only files.
	  			if(mTypeMode == FileGlobal.fTypeMode.FB_CARD 
	  					|| mTypeMode == FileGlobal.fTypeMode.FB_CARD2 ){
		  			if(selTypeExtArray[0].compareTo(typeDir.toString())==0 
		  					&& old_item.getIsDir()==false){
		  				continue;
		  			}
		  			if(selTypeExtArray[0].compareTo(typeFile.toString())==0 
		  					&& old_item.getIsDir()==true){
		  				continue;
		  			}
	  			}
	 		else 	if(selTypeExt.equals(typeOther)){
	  				if( FileStr.isFileType( test, selTypeExtArray)==true)
	  					continue;
    	    		}
    	    		else{
    	    			if( FileStr.isFileType( test, selTypeExtArray)==false)
    	    				continue;
    	    		}
	  			try {
	  				// Result entries are clones, so the filtered list does not share ListItem
	  				// objects with the source list.
	  				new_item = (ListItem) old_item.clone();
	  			} catch (CloneNotSupportedException ex) {
	  				ex.printStackTrace();
	  			}
	  			resultList.add(new_item);
	  		}
	    }
	    else{
	    		int listSize = mSrcList.size();
				 if(listSize >= 0){
					 for(int i=0;i<mSrcList.size();i++)
				  		{
				  			ListItem old_item = mSrcList.get(i);
				  			ListItem new_item=null;
				  			try {
				  				new_item = (ListItem) old_item.clone();
				  			} catch (CloneNotSupportedException ex) {
				  				ex.printStackTrace();
				  			}
				  			resultList.add(new_item);
				  		}
					 }		
	    	}
	  		
   	}
   	catch(Exception e){}
    	// The previous result list is handed to a release thread before mResultList points at the
    	// new list that the handler will deliver.
    	FBReleaseFileListThread localFBReleaseFileListThreadMusic = new FBReleaseFileListThread(mResultList);
    	localFBReleaseFileListThreadMusic.start();
    	mResultList= resultList;
    }
   	    
	public interface OnUpdateTypeListener
	{
		public abstract void OnUpdateType(List<ListItem> paramList);
	}
	
	/**
	 * The worker filters first and only then posts the completion message, so the handler always
	 * sees the finished mResultList.
	 */
	public class FBGenerateInfoThread extends Thread{
    	public void start(){
    		super.start();
    	}
    	
        public void run()
        {
        	super.run();
        	generateResultList();         
        	Bundle localBundle = new Bundle();
        	localBundle.putString("update_generationinfoover", "");
        	Message localMessage = mHandler.obtainMessage();
        	localMessage.setData(localBundle);
        	mHandler.sendMessage(localMessage);
        	
        }
    }
}
