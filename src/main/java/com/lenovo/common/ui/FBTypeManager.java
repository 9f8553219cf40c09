/*
 * Filters a source list of file entries by a type picked in a single-choice dialog and hands a
 * filtered copy back to the hosting fragment. A caller sets the entries with setSrcList, builds
 * the dialog labels for a mode with initDialog, then opens the dialog with showDialog. A click
 * stores the picked index and starts FBGenerateInfoThread, which runs generateResultList on a
 * worker thread and posts a completion message to mHandler. On the thread that built the manager,
 * the handler closes any progress dialog and passes mResultList to the fragment's OnUpdateType.
 * checkIndex, mCurrentType, mTypeMode and the result list are shared between the UI thread and
 * that worker.
 */
package com.lenovo.common.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBReleaseFileListThread;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FBTypeManager
{
    /**
     * Filled from resources in initDialog; generateResultList compares the picked label against
     * these, so initDialog must run before any filtering.
     */
    CharSequence typeAll = null;
    CharSequence typeOther = null;
    CharSequence typeDir = null;
    CharSequence typeFile = null;
    /**
     * Each pair lets one dialog label such as "DOC" match both the old and the newer file
     * extension.
     */
    String[] docExt = { "doc", "docx" }; 
    String[] pptExt = { "ppt", "pptx" }; 
	String[] xlsExt = { "xls","xlsx" };
	String[] rmExt = { "rm", "rmvb" };
	String[] jpgExt = { "jpg", "jpeg" }; 
    private Context mContext = null;
    /**
     * Labels shown in the dialog. Index 0 is the "all" entry. In the document, music, video, image
     * and archive lists the last entry is the "other" entry, and generateOtherExtList depends on
     * that layout.
     */
    private CharSequence[] mCurrentType = null;
    //用以记录并设置当前所选项
    private int checkIndex = 0;
    private boolean bIsSelType = false;
    private AlertDiagCom myAlertDiagCom;
    
    /**
     * True once loadAllApkInfomation has scanned the current source list. setSrcList clears it so
     * a new list is scanned again. dispatchSelType also uses it to decide on the progress dialog
     * in APK mode.
     */
    private boolean bGetApkInfo = false;
    
    FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    	
    private List<ListItem> mSrcList;
    /**
     * Replaced by a fresh list on each filtering pass; the previous list is handed to
     * FBReleaseFileListThread.
     */
    private List<ListItem> mResultList;
    private ProgressDialog mProgressDialog = null;
    private Handler mHandler;

    // 回调接口
    public interface TypeDialogClickListener 
    {
        boolean OnClick(int nPos);
    }

    // 接收文件结果回调接口
    public interface OnUpdateTypeListener 
    {
        /**
         * Receives the filtered copies, not the source entries.
         */
        void OnUpdateType(List<ListItem> srcList);
    }

    private OnUpdateTypeListener OnUpdateApkListListener = null;

    public FBTypeManager()
    {

    };

    /**
     * The fragment must implement OnUpdateTypeListener, or the cast below throws
     * ClassCastException. If either argument is null, no field is set.
     */
    public FBTypeManager(Context context, View parentView, Fragment fragmentview)
    {
        if (null != context && null != fragmentview)
        {
            mContext = context;

            OnUpdateApkListListener = (OnUpdateTypeListener) fragmentview;
            mResultList = new ArrayList<ListItem>();

            // A Handler built without a Looper binds to the constructing thread's looper, so the
            // dialog dismissal and the fragment callback below run on that thread, not on the
            // worker.
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {

                    Bundle data = msg.getData();
                    // Only the worker's completion message carries this key; getString returns
                    // null for messages without it, so those are ignored.
                    String strData = data.getString("update_generationinfoover");
                    if (null != strData)
                    {
                        if (mProgressDialog != null)
                        {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        
                        if (OnUpdateApkListListener != null)
                        {
                            OnUpdateApkListListener
                                    .OnUpdateType(mResultList);
                        }
                        
                        Util.hideInputKeyboard(mContext);
                    }
                }
            };
        }
    }
    
    void freeRes()
    {
    }

    public List<ListItem> getSrcList()
    {
        return mSrcList;
    }

    /**
     * Resets the pick to index 0, the "all" entry, and marks APK info as not yet loaded for the
     * new list.
     */
    public void setSrcList(List<ListItem> srcList)
    {
        mSrcList = srcList;
        checkIndex = 0;
        bGetApkInfo = false;
        Log.v("FileBrowser", "setSrcList begin");
    }

    public void setMode(FileGlobal.fTypeMode typeMode)
    {
    	mTypeMode = typeMode;
        Log.v("FileBrowser", "FBTypeManager setMode mTypeMode = "+mTypeMode);
    }

    /**
     * Any open dialog is always closed first, so showDialog(false) only closes it. Passing true
     * builds a new dialog from mCurrentType with checkIndex preselected, which needs an earlier
     * initDialog call.
     */
    public void showDialog(boolean bIsNeedShow)
    {
        if (null != myAlertDiagCom)
        {
            myAlertDiagCom.finish();
        }

        if (bIsNeedShow)
        {
            //create new dialog instance
            myAlertDiagCom = new AlertDiagCom(mContext);

            myAlertDiagCom.setInfo(R.string.File_Type,
                    0, 0, R.string.File_Cancel);
            myAlertDiagCom.setCanceled(true);
            myAlertDiagCom.setSingleChoiceItems(mCurrentType, checkIndex,
                    sortListener);
            myAlertDiagCom.setBtn(null, null);

            myAlertDiagCom.show();
        }
    }

    /**
     * Builds every label set, then keeps only the one for typeMode. Modes not named in the switch
     * leave mCurrentType null.
     */
    public void initDialog(FileGlobal.fTypeMode typeMode, int nCheckIndex)
    {
        typeAll = mContext.getString(R.string.File_TypeAll);
        typeOther = mContext.getString(R.string.File_TypeOther);
        typeDir = mContext.getString(R.string.File_TypeDir);
        typeFile = mContext.getString(R.string.File_TypeFile);

        CharSequence[] typeDoc = { typeAll, "DOC", "PPT", "XLS", "PDF", "TXT",
                typeOther };
        CharSequence[] typeMusic = { typeAll, "MP3", "WMA", "WAV", "OGG",
                "MID", "AMR", typeOther };
        CharSequence[] typeVideo = { typeAll, "MP4", "RMVB", "AVI", "3GP",
                "WMV", "MPEG", "MOV", typeOther };
        CharSequence[] typePicture = { typeAll, "JPEG", "PNG", "BMP", "GIF",
        		typeOther };
        CharSequence[] typeCompression = { typeAll, "ZIP", "RAR", "7Z", "JAR",
                "TAR", typeOther };

        CharSequence[] typeApk = { typeAll, 
                mContext.getString(R.string.File_AppCanUpdate),
                mContext.getString(R.string.File_AppNoInstall),
                mContext.getString(R.string.File_AppInstalled),
                mContext.getString(R.string.File_AppOldVersion) };
        
        CharSequence[] typeCard = { typeAll, typeDir, typeFile };

        // The caller's index is taken only when the mode changes. Example: current mode FB_MUSIC
        // with index 3 picked; initDialog(FB_MUSIC, 0) keeps 3, while initDialog(FB_VIDEO, 0) sets
        // 0. A prior setMode call to the same mode also makes the passed index ignored.
        if(!mTypeMode.equals(typeMode))checkIndex = nCheckIndex;

        mTypeMode = typeMode;
        
        Log.v("FileBrowser", "FBTypeManager initDialog mTypeMode = "+mTypeMode+" index = "+nCheckIndex);

        //根据传入的类型模式选择对应的类型列表
        mCurrentType = null;
        switch (typeMode)
        {
        case FB_CARD:
        case FB_CARD2:
		mCurrentType = typeCard;
		break;
		
        case FB_DOC:
            mCurrentType = typeDoc;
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
        case FB_COMPRESS:
            mCurrentType = typeCompression;
            break;
        case FB_APP:
            mCurrentType = typeApk;
            break;
        }
    }

    /**
     * Stores the pick, closes the dialog, then starts filtering.
     */
    private DialogInterface.OnClickListener sortListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int nWhich)
        {
            checkIndex = nWhich;
            bIsSelType = true;            
            showDialog(false);
            dispatchSelType();
        }
    };

    /**
     * Worker that filters off the UI thread and reports back through mHandler.
     */
    public class FBGenerateInfoThread extends Thread
    {

        public FBGenerateInfoThread()
        {
            super();
        }

        @Override
        public void start()
        {
            super.start();
        }

        @Override
        public void run()
        {
            super.run();
            // The result list is built before the message is sent, so the handler always sees the
            // finished list.
            generateResultList();
            Bundle data = new Bundle();
            data.putString("update_generationinfoover", "");
            Message msg = mHandler.obtainMessage();
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    public List<ListItem> getResultList()
    {
        return mResultList;
    }
    
    public int getCheckState()
    {
        return checkIndex;
    }
    
    /**
     * Calls Util.getAPKDrawable for every entry and discards each holder, so only the side effects
     * of that call matter here. An exception ends the scan, yet the flag is still set, so the scan
     * is not repeated until setSrcList.
     */
    private void loadAllApkInfomation()
    {
        try 
        {
        	if(null == mSrcList || bGetApkInfo)return;
            { 
            	int nSize = mSrcList.size();
                for (int i = 0; i < nSize; i++)
                {
                	ListItem item = mSrcList.get(i);
                    FileGlobal.cacheHolder ch = new FileGlobal.cacheHolder();
                    Util.getAPKDrawable(mContext, item.getCompleteText(), ch,
                            mContext.getResources(), false);
                }
			}
        }catch(Exception e)
        {}
        
        bGetApkInfo = true;
    }
    
    /**
     * Matches an archive against the picked APK label by comparing its versionCode with the
     * installed one. Example: archive 5, installed 3 matches index 1; equal codes match index 3;
     * archive 2, installed 3 matches index 4. If either code is 0 or less, including when no
     * installed record exists, the file matches index 2. Files missing from the label map never
     * match.
     */
    private boolean bIsSelTypeApkFile(String filePath)
    {
    	if(mTypeMode != FileGlobal.fTypeMode.FB_APP)return false;
    	
        if (null != FileGlobal.mAPKLABELMAP)
        {
        	if(FileGlobal.mAPKLABELMAP.containsKey(filePath))
        	{
        		FileGlobal.cacheHolder ch = FileGlobal.mAPKLABELMAP.get(filePath);
        		if(ch != null)
        		{
        			int nCurVersionCode = ch.versionCode;
        			String strCurPkg = ch.packageName;
        			
        			// Stays 0 when the package is not in the installed map, which sends the file
        			// to the not-installed case below.
        			int nInstalledVersionCode = 0;
        			if (null != FileGlobal.mFBINSTALLAPPINFO)
        	        {    			
	        			HashMap<String, String> installAppMap = FileGlobal.mFBINSTALLAPPINFO.getInstallAppMap();
	        			
	        			String strInfo = installAppMap.get(strCurPkg);
        				if(!TextUtils.isEmpty(strInfo))
        					nInstalledVersionCode = Integer.valueOf(strInfo);
        	        }
        			
        			if(nInstalledVersionCode > 0 && nCurVersionCode > 0)
        			{
        				if(nCurVersionCode > nInstalledVersionCode)
        				{
        					if(checkIndex == 1)
        						return true;
        				}
        				else if(nCurVersionCode == nInstalledVersionCode)
        				{

                            if(checkIndex == 3)
                            	return true;
        				}
        				else//nCurVersionCode < nInstalledVersionCode
        				{
                            if(checkIndex == 4)
                        		return true;
        				}
        			}
        			else
        			{
        				if(checkIndex == 2)
                    		return true;
        			}
        		}
        	}
        }
        
        return false;
    }
    
    /**
     * Maps the picked label to the extensions it stands for; paired labels expand to two. In card
     * mode the label is returned unchanged so the directory and file labels can be compared later.
     * In APK mode it loads APK info and returns null, because APK filtering uses checkIndex
     * instead.
     */
    private String[] generateNorOtherExtList(String strSelTypeToString)
    {
        String []selTypeExtArray = null;

        if(mTypeMode == FileGlobal.fTypeMode.FB_DOC)
        {
        	if(strSelTypeToString.compareTo("DOC") == 0)
            {
                selTypeExtArray = new String[] { docExt[0], docExt[1] };
            }
        	else if(strSelTypeToString.compareTo("XLS") == 0)
            {
                selTypeExtArray = new String[] { xlsExt[0], xlsExt[1] };
            }
        	else if(strSelTypeToString.compareTo("PPT") == 0)
            {
                selTypeExtArray = new String[] { pptExt[0], pptExt[1] };
            }
            else
            {
                selTypeExtArray = new String[] { strSelTypeToString.toLowerCase() };
            }
        }
        else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO)
        {
            if(strSelTypeToString.compareTo("RMVB") == 0)
            {
                selTypeExtArray = new String[] { rmExt[0], rmExt[1] };
            }
            else
            {
                selTypeExtArray = new String[] { strSelTypeToString.toLowerCase() };
            }
        }
        else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE)
        {
            if(strSelTypeToString.compareTo("JPEG") == 0)
            {
                selTypeExtArray = new String[] { jpgExt[0], jpgExt[1] };
            }
            else
            {
                selTypeExtArray = new String[] { strSelTypeToString.toLowerCase() };
            }
        }
        else if(Util.isInSdcardMode(mTypeMode))
        {
            selTypeExtArray = new String[] { strSelTypeToString };
        }
        else if(mTypeMode == FileGlobal.fTypeMode.FB_APP)
        { 
        	loadAllApkInfomation();
        	//don't take the selTypeExtArray[0] to determine in bIsSelTypeApkFile(name), set checkIndex directly
        }
        else
        {
        	selTypeExtArray = new String[] { strSelTypeToString.toLowerCase() };
        }
        
        return selTypeExtArray;
    }
    
    /**
     * Collects the extensions of every label between "all" and "other". Example for documents: 7
     * labels give 5 inner ones; DOC, PPT and XLS add one slot each, giving 8: doc, docx, ppt,
     * pptx, xls, xlsx, pdf, txt.
     */
    private String[] generateOtherExtList()
    {
        String []selTypeExtArray = null;
        
        int nSizeTypeExt = mCurrentType.length - 2;
        
        int nCountExt = nSizeTypeExt; 
        
        // These extra counts must equal the number of paired labels in that mode's list; if they
        // are too low, the loop below runs past the array.
        if(mTypeMode == FileGlobal.fTypeMode.FB_DOC)nCountExt+=3;
        else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO)nCountExt+=1;
        else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE)nCountExt+=1;

        // A list with no inner labels yields null.
        if (nSizeTypeExt > 0)
        {
            selTypeExtArray = new String[nCountExt];
        }
        else
            return selTypeExtArray;
        
        int nCurrentIndex = 0;

        for (int i=0; i< nSizeTypeExt; i++)
        {
        	
        	boolean bHasAdded = false;
            
        	if(mTypeMode == FileGlobal.fTypeMode.FB_DOC)
            {
        		// Index i + 1 skips the "all" entry at position 0.
        		if(mCurrentType[i + 1].toString().compareTo("DOC") == 0)
                {
        			bHasAdded = true;
                    selTypeExtArray[nCurrentIndex++] = docExt[0]; 
                    selTypeExtArray[nCurrentIndex++] = docExt[1]; 
                }
        		else if(mCurrentType[i + 1].toString().compareTo("XLS") == 0)
                {
        			bHasAdded = true;
                    selTypeExtArray[nCurrentIndex++] = xlsExt[0]; 
                    selTypeExtArray[nCurrentIndex++] = xlsExt[1]; 
                }
        		else if(mCurrentType[i + 1].toString().compareTo("PPT") == 0)
                {
        			bHasAdded = true;
                    selTypeExtArray[nCurrentIndex++] = pptExt[0]; 
                    selTypeExtArray[nCurrentIndex++] = pptExt[1]; 
                }
            }
        	else if(mTypeMode == FileGlobal.fTypeMode.FB_VIDEO)
            {
        		if(mCurrentType[i + 1].toString().compareTo("RMVB") == 0)
                {
        			bHasAdded = true;
                    selTypeExtArray[nCurrentIndex++] = rmExt[0]; 
                    selTypeExtArray[nCurrentIndex++] = rmExt[1]; 
                }
            }
        	else if(mTypeMode == FileGlobal.fTypeMode.FB_IMAGE)
            {
        		if(mCurrentType[i + 1].toString().compareTo("JPEG") == 0)
                {
        			bHasAdded = true;
                    selTypeExtArray[nCurrentIndex++] = jpgExt[0]; 
                    selTypeExtArray[nCurrentIndex++] = jpgExt[1]; 
                }
            }
        	
        	if(!bHasAdded)
        		selTypeExtArray[nCurrentIndex++] = mCurrentType[i + 1].toString().toLowerCase(); 
        }
        
        return selTypeExtArray;
    }
    
    /**
     * Runs on the worker thread. Synchronizing on the manager keeps two passes from interleaving
     * when picks come quickly.
     */
    synchronized void generateResultList()
    {
        // The picked label's text decides the whole pass: "all", "other", or one specific type.
        String selTypeExt = mCurrentType[(int)checkIndex].toString();
        List<ListItem> resultList = new ArrayList<ListItem>();

        if (null == selTypeExt || selTypeExt.equals(typeAll))
        {
            int listSize = mSrcList.size();
            if (listSize >= 0)
            {
                try
                {
                	int nSize = mSrcList.size();
                    for (int i = 0; i < nSize; i++)
                    {
                    	ListItem oldFsi = mSrcList.get(i);
                        // Copies are cloned so the result never shares entries with the source. A
                        // clone failure stops the loop and leaves a partial list.
                        ListItem newFsi = (ListItem) oldFsi
                                .clone();
                        resultList.add(newFsi);
                    }
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            String []selTypeExtArray = null;
            if (!selTypeExt.equals(typeOther))
            {
                selTypeExtArray = generateNorOtherExtList(selTypeExt);
            }
            else// other
            {
                selTypeExtArray = generateOtherExtList();
            }
            
            int nSize = mSrcList.size();
            for (int i = 0; i < nSize; i++)
            {
                ListItem oldItem = mSrcList.get(i);
                String filePath = oldItem.getCompleteText();

                //Other情况下符合pattern跳过；非Other情况下不符合pattern跳过
                if(Util.isInSdcardMode(mTypeMode))
                {
                    if(selTypeExtArray[0].compareTo(typeDir.toString()) == 0)// 文件夹
                    {
                        if(!oldItem.getIsDir())continue;
                    }
                    else if(selTypeExtArray[0].compareTo(typeFile.toString()) == 0)//文件
                    {
                        if(oldItem.getIsDir())continue;
                    }
                }
                else if(mTypeMode == FileGlobal.fTypeMode.FB_APP)
                {                	
                	if(!bIsSelTypeApkFile(filePath)) continue;                	
                }
                else if(selTypeExt.equals(typeOther) && FileStr.isFileType(filePath, selTypeExtArray)
                        || !selTypeExt.equals(typeOther)
                                && FileStr.isFileType(filePath, selTypeExtArray) == false)
                    continue;

                ListItem newItem = null;

                try
                {
                    newItem = (ListItem) oldItem.clone();

                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }

                resultList.add(newItem);
            }
        }
        //free old res
        FBReleaseFileListThread releaseFileListThread = new FBReleaseFileListThread(
                mResultList);
        releaseFileListThread.start();
        
        mResultList = resultList;
    }
    
    /**
     * Shows a progress dialog that cannot be cancelled when the list exceeds the general size
     * limit. In APK mode it also does so above the smaller APK limit while APK info is still
     * unloaded, because loading it slows the pass. An existing progress dialog is closed first, so
     * only one is open.
     */
    private void dispatchSelType()
    {
        bIsSelType = false;
    	
        //APK信息尚未加载时也显示进度对话框
        if (mSrcList.size() > FileGlobal.sizeNeedWaitDialog ||
        	!bGetApkInfo && mSrcList.size() > FileGlobal.sizeApkNeedWaitDialog && mTypeMode.ordinal() == FileGlobal.fTypeMode.FB_APP.ordinal())
        {
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mProgressDialog = ProgressDialog.show(mContext, "",
                    mContext.getString(R.string.File_Loading), true, false);
        }
            
        // The handler closes the progress dialog when this thread posts its completion message.
        new FBGenerateInfoThread().start();
    }
}
