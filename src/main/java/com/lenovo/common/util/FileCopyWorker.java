/*
 * Copies or moves a selection of files and folders into a destination directory and reports
 * progress through the FBProgressWorker superclass. work() checks free space (copy only), then
 * prepareFileList flattens folders into the per-file list mItemsDest, with the parallel list
 * mCopyFolder holding each file's selection parent, and creates destination folders along the way.
 * Each file then gets a destination from initDestPath (safe box in, open, out, category or plain)
 * and is written by copyFile, which renames on a same-root cut or streams bytes otherwise.
 * mItemCount indexes mCopyFolder, so the two lists must stay in step. Cancel and background flags
 * are atomics that onFinish nulls, so the update methods that read them directly may only run
 * before onFinish.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.lenovo.FileBrowser.R;
import com.lenovo.safebox.SafeBoxCommon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lists filled during preparation are created in the constructor and only appended to, so one
 * instance drives one operation.
 */
public class FileCopyWorker extends FBProgressWorker {
    /**
     * True for a move: each source file is deleted after its copy succeeds, and the source folders
     * are removed at the end.
     */
    private boolean bCut = false;
    private String mDstPath = null;
    /**
     * The user's selection as set by setWorkItems; prepareFileList expands its folders.
     */
    private List<ListItem> mItems = null;
    private Context mContext;
    /**
     * Sum of the sizes of all files to copy, used as the progress maximum; mCopySize counts bytes
     * done, including whole sizes credited for skipped files.
     */
    private long mTotalSize = 0;
    private long mCopySize = 0;
    /**
     * Flattened file list; mCopyFolder below runs parallel to it.
     */
    private List<ListItem> mItemsDest = null;
    /**
     * Source folders visited during a cut, in pre-order; work deletes them in reverse.
     */
    private List<String> mItemsFolder = null;
    /**
     * Entry i is the parent folder of the selected item that mItemsDest entry i came from;
     * initDestPath strips it from the source path.
     */
    private List<String> mCopyFolder = null;
    /**
     * 1-based number of the file in progress during work, so mItemCount-1 indexes mCopyFolder; it
     * also serves as the progress count.
     */
    private int mItemCount = 0;
    private int mMaxEntry = 0;
    /* <key,value> = <src dir, dest dir>*/
    public HashMap<String, String> mSameNameMap = new HashMap<>();
    public boolean bAutoOverwrite = true;
    public boolean mSkipExisting = true;
    /**
     * Destination of the decrypted file when opening a safe box file; onFinish reports it.
     */
    private String mOpenFilePath;
    /**
     * Maps a safe box path to the original path it is restored to on move out.
     */
    private HashMap<String, String> mSafeBoxDataBaseMap = null;
    private HashMap<String, String> mencryMap = null;
    private boolean bIsMoveInSafeBox = false;
    private boolean bIsMoveOutSafeBox = false;
    private boolean bIsOpenSafeBoxFile = false;
    /**
     * Once true, later name clashes in the run no longer post an alert.
     */
    public boolean bIsAsked = false;
    private boolean bIsCategory = false;
    /**
     * Recomputed for each file in copyFile.
     */
    private boolean bIsSameSdcard = false;
    /**
     * Storage root of mDstPath, set in initCopyWork and compared in copyFile.
     */
    private String mRootDstPath = null;
    private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;
    private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;
    private PowerManager.WakeLock mWakeLock;
    private AtomicBoolean mCancelAtomic;
    private AtomicBoolean mBackgroudAtomic;

    /**
     * Only sets up flags and lists; the destination, items and mode setters must run before work.
     */
    public FileCopyWorker(boolean isCut) {
        super();
        bCut = isCut;
        mCancelAtomic = new AtomicBoolean(false);
        mBackgroudAtomic = new AtomicBoolean(false);
        mItemsDest = new ArrayList<>();
        mItemsFolder = new ArrayList<>();
        mCopyFolder = new ArrayList<>();
    }

    /**
     * Returns the destination for a source folder. If its parent folder was already redirected, it
     * goes under that new folder and is recorded in turn. Otherwise, if the destination exists,
     * the user is alerted once and " 1" is appended until the name is free: "/sd/Music" and
     * "/sd/Music 1" both taken give "/sd/Music 1 1".
     */
    private String disposeSameNameDir(String fileName, String sDest) {
        if (mSameNameMap != null) {
            File oSrc = new File(fileName);
            String parent = oSrc.getParent();
            if (mSameNameMap.containsKey(parent)) {
                String destParent = mSameNameMap.get(parent);
                sDest = destParent + File.separator + oSrc.getName();
                // Recording this folder lets its own subfolders and files resolve through the map.
                mSameNameMap.put(fileName, sDest);
            } else {
                File oDest = new File(sDest);
                if (oDest.exists()) {
                    if (!bIsAsked) {
                        alertUserAndWait();
                    }

                    do {
                        sDest += " 1";
                    } while ((new File(sDest)).exists());
                    mSameNameMap.put(fileName, sDest);
                }
            }
        } else {
            return fileName;
        }
        return sDest;
    }

    /**
     * For a file, returns the redirected parent folder plus the file name, or null when the parent
     * was not redirected, in which case initDestPath falls back to prefix replacement.
     */
    private String getSameDirDestPath(String fileName) {
        String sDest = null;
        File oSrc = new File(fileName);
        String parent = oSrc.getParent();
        if (mSameNameMap.containsKey(parent)) {
            String destParent = mSameNameMap.get(parent);
            sDest = destParent + File.separator + oSrc.getName();
        }
        return sDest;
    }

    /**
     * Sets worker state 1 and posts a copy_alert bundle, then marks bIsAsked so later clashes in
     * the same run do not post again.
     */
    public void alertUserAndWait() {
        setState(1);
        sendBundle("copy_alert", "");
        bIsAsked = true;
    }

    /**
     * Folders are expanded by prepareFileFromDir, while plain files are cloned straight into
     * mItemsDest with their parent in mCopyFolder; sizes add to mTotalSize. Selecting "/sd/A/B"
     * for "/usb" therefore yields destinations under "/usb/B".
     */
    public void prepareFileList() {
        int nLen = 0;
        try {
            nLen = mItems.size();

            for (int i = 0; i < nLen; ++i) {

                // Records gathered so far are flushed to the media store before stopping.
                if (isCancel()) {
                    updateMediaStore();
                    break;
                }

                String sFile = mItems.get(i).getCompleteText();

                if (mItems.get(i).getIsDir()) {
                    String folder = FileOperation.getParent(mItems.get(i)
                                                              .getCompleteText());

                    prepareFileFromDir(sFile, folder);
                } else {

                    mItemsDest.add((ListItem) mItems.get(i).clone());
                    mCopyFolder.add(FileOperation.getParent(mItems.get(i)
                                                                  .getCompleteText()));
                    mTotalSize = mTotalSize + mItems.get(i).getSize();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // mMaxEntry is the flattened file count, used by updateProgressValueMax.
        mMaxEntry = mItemsDest.size();
    }

    /**
     * Recursively walks a source folder. The destination is mDstPath plus the source path after
     * rootFolder: root "/sd/A" and source "/sd/A/B/C" give mDstPath + "/B/C"; category mode uses
     * mDstPath plus the folder name. The destination folder is created, renamed on a clash, then
     * files are added and subfolders recursed with the same root.
     */
    private void prepareFileFromDir(String localSrcPath, String rootFolder) {
        String localDestPath = null;
        int rootLen = rootFolder.length();

        if (bIsCategory) {
            localDestPath = mDstPath + "/" + (new File(localSrcPath)).getName();
        } else if (!TextUtils.isEmpty(localSrcPath)) {
            // Guards the substring below when the source is shorter than the root.
            if (rootLen > localSrcPath.length()) {
                return;
            }
            localDestPath = mDstPath + localSrcPath.substring(rootLen);
        }
        int destPathLen = mDstPath.length();
        int srcPathLen = localSrcPath.length();

        // refuse to copy a folder into itself or one of its subfolders
        if (destPathLen >= srcPathLen) {
            String tempPath = mDstPath.substring(0, srcPathLen);

            // Source "/sd/A" and destination "/sd/A/x" match with '/' after the prefix, so they
            // are refused, while destination "/sd/AB" passes because the next character is 'B'.
            if (localSrcPath.equals(tempPath)
                    && (destPathLen == srcPathLen || (destPathLen > srcPathLen && mDstPath
                            .charAt(srcPathLen) == '/'))) {
                // The error is reported and the whole operation is cancelled, not just this
                // folder.
                updateCopyErrorSubdir();
                onCancel();
                return;
            }

        }

        if (isCancel()) {
            updateMediaStore();
            return;
        }

        // Parents are recorded before their children, which the reverse deletion in work depends
        // on.
        if (bCut) {
            mItemsFolder.add(localSrcPath);
        }

        if (localDestPath != null) {
            localDestPath = disposeSameNameDir(localSrcPath, localDestPath);
            FileOperation.newDir(localDestPath, mContext);
        }

        // A null or empty listing ends the recursion here, after the destination folder has been
        // created.
        List<FileEx.fileInfo> subFiles = FileOperation.list2(localSrcPath, false);

        if (subFiles == null || subFiles.size() <= 0) {
            return;
        }

        int nLen = subFiles.size();
        for (int i = 0; i < nLen; ++i) {

            if (isCancel()) {
                break;
            }

            FileEx.fileInfo info = subFiles.get(i);
            String sFile = info.filePath;
            if (!info.bIsDir) {

                ListItem itemTemp = new ListItem(sFile, null);
                itemTemp.setSize(info.fileSize);
                itemTemp.setText(info.fileName);

                // The selection's parent is stored, not this subfolder, so the full relative path
                // survives into initDestPath.
                mCopyFolder.add(rootFolder);
                mItemsDest.add(itemTemp);
                mTotalSize = mTotalSize + info.fileSize;
            } else {
                prepareFileFromDir(sFile, rootFolder);
            }
        }
    }

    /**
     * Returns false once onFinish has nulled the flag.
     */
    public boolean isBackgroud() {
        if (mBackgroudAtomic != null) {
            return mBackgroudAtomic.get();
        }else {
            return false;
        }
    }

    public boolean isCancel() {
        if (mCancelAtomic != null) {
            return mCancelAtomic.get();
        }else {
            return false;
        }
    }

    /**
     * Only silences progress and error bundles; copying goes on.
     */
    @Override
    public void onBackgroud() {
        if (mBackgroudAtomic != null) {
            mBackgroudAtomic.set(true);
        }
    }

    /**
     * The flag is polled between files and between buffer reads; copyFile deletes the partial
     * file.
     */
    @Override
    public void onCancel() {
        if (mCancelAtomic != null) {
            mCancelAtomic.set(true);
        }
    }

    /**
     * Reads the cancel state before nulling the atomics; an open-safe-box run reports either
     * "cancel" or the decrypted file path.
     */
    @Override
    public void onFinish() {

        boolean bCancel = isCancel();
        if (bIsOpenSafeBoxFile) {
            sendBundle("update_safeboxfunopenover", bCancel ? "cancel" : mOpenFilePath);
        }

        mCancelAtomic = null;
        mBackgroudAtomic = null;
        super.sendOverState();
    }

    public void setDstPath(String dstPath) {
        mDstPath = dstPath;
    }

    public void setWorkItems(List<ListItem> items) {
        mItems = items;
    }

    /**
     * Starting at 1 makes mItemCount-1 index the first mCopyFolder entry.
     */
    public void startUpdateProgressValue1by1() {
        mItemCount = 1;
    }

    /**
     * This and the other update wrappers forward to the superclass only while the worker is in the
     * foreground.
     */
    public void updateProgressMax(long oudc) {
        if(!mBackgroudAtomic.get()){
            super.updateProgressMax(oudc);
        }
    }

    public void updateProgressMaxNum(int oudc) {
        if(!mBackgroudAtomic.get()){
            super.updateProgressMaxNum(oudc);
        }
    }

    @Override
    public void updateCurrentNum(int num) {
       if(!mBackgroudAtomic.get()){
           super.updateCurrentNum(num);
       }
    }

    @Override
    public void updateCurrentSize(long num) {
        if(!mBackgroudAtomic.get()){
            super.updateCurrentSize(num);
        }
    }

    @Override
    public void updateCurrentMaxSize(long max){
        if(!mBackgroudAtomic.get()){
            super.updateCurrentMaxSize(max);
        }
    }

    public void updateProgressText(String sText) {
        if(!mBackgroudAtomic.get()){
             super.updateProgressText(sText);
        }
    }

    /**
     * Uses the file count, not bytes, as the progress value.
     */
    public void updateProgressValue() {
        if(!mBackgroudAtomic.get()){
            updateProgressValue(mItemCount);
        }
    }

    public void updateProgressValue(long nValue) {
        if(!mBackgroudAtomic.get()){
            super.updateProgressValue(nValue);
        }
    }

    public void updateProgressValueMax() {
        if(!mBackgroudAtomic.get()){
            updateProgressValue(mMaxEntry);
        }
    }

    /**
     * The error senders post a bundle keyed by error type with a fixed value and stay silent in
     * background.
     */
    public void updateCopyErrorSubdir() {
        if(!mBackgroudAtomic.get() ){
            super.sendBundle("copy_error_subdir", "1111");
        }
    }

    public void updateCopyErrorFileNameTooLong() {
        if(!mBackgroudAtomic.get() ){
            super.sendBundle("copy_filename_toolong", "1111");
        }
    }

    public void updateCopyErrorFileNotExist() {
        if(!mBackgroudAtomic.get() ){
            super.sendBundle("copy_file_not_exist_error", "1111");
        }
    }
    /**
     * The media store flush runs even in background.
     */
    public void updateCopyError() {
        updateMediaStore();
        if(!mBackgroudAtomic.get() ){
            super.sendBundle("copy_error", "1111");
        }
    }

    public void updateNoMemory() {
        if(!mBackgroudAtomic.get() ){
            super.sendBundle("no_enoughmemory", "1111");
        }
    }

    public void setIsCategory(boolean bIsCategory) {
        this.bIsCategory = bIsCategory;
    }

    /**
     * Each call starts a fresh mencryMap, which getCorrectName receives while encoding names.
     */
    public void setIsMoveInSafeBox(boolean isMoveSafeBox) {
        bIsMoveInSafeBox = isMoveSafeBox;
        mencryMap = new HashMap<String, String>();
    }

    public void setIsMoveOutSafeBox(boolean isMoveOutSafeBox) {
        bIsMoveOutSafeBox = isMoveOutSafeBox;
    }

    public void setSafeBoxDataBaseMap(HashMap<String, String> map) {
        mSafeBoxDataBaseMap = map;
    }

    public void setIsOpenSafeBoxFile(boolean isOpenSafeBoxFile) {
        bIsOpenSafeBoxFile = isOpenSafeBoxFile;
        // Opening a safe box file never prompts.
        bIsAsked = true;
    }

    /**
     * For a copy, compares the selection's total size with free space on the first storage root
     * that mDstPath starts with, falling back to sROOTFOLDER; a cut skips the check. Returns false
     * after sending no_enoughmemory, otherwise sets the progress text and builds the file list.
     */
    private boolean initCopyWork(Context context) {
        mRootDstPath = Util.getRootPath(context, mDstPath);
        if (!bCut) {
            long lTotalSize = FileStr.getFileListSize(mItems);
            long fsSize = 0;

            if (FileGlobal.sROOTFOLDER2 != null && mDstPath.startsWith(FileGlobal.sROOTFOLDER2)) {
                fsSize = Util.getAvailableSize(FileGlobal.sROOTFOLDER2);
            } else if (FileGlobal.sROOTFOLDER != null && mDstPath.startsWith(FileGlobal.sROOTFOLDER)) {
                fsSize = Util.getAvailableSize(FileGlobal.sROOTFOLDER);
            } else if (FileGlobal.sROOTOTGPATH != null && mDstPath.startsWith(FileGlobal.sROOTOTGPATH)) {
                fsSize = Util.getAvailableSize(FileGlobal.sROOTOTGPATH);
            } else if (FileGlobal.sROOTOTGPATH2 != null && mDstPath.startsWith(FileGlobal.sROOTOTGPATH2)) {
                fsSize = Util.getAvailableSize(FileGlobal.sROOTOTGPATH2);
            } else {
                fsSize = Util.getAvailableSize(FileGlobal.sROOTFOLDER);
            }
            if (lTotalSize > fsSize) {
                LogUtils.d("FileBrowser", "low memory error");
                updateNoMemory();
                return false;
            }
        }

        if (bCut) {
            updateProgressText(context.getString(R.string.File_Cuting));
        } else {
            updateProgressText(context.getString(R.string.File_Copying));
        }


        // prepareFileList may cancel the run on a subfolder clash; work checks isCancel right
        // after.
        prepareFileList();

        return true;
    }

    /**
     * Returns the destination for one file, null or empty to abort every remaining file, or the
     * literal "continue" to skip this file. Modes are tried in the order shown.
     */
    private String initDestPath(Context context, String localSrcPath, String rootFolder) {
        String localDestPath = null;
        int rootLen = rootFolder.length();

        if (bIsMoveInSafeBox) {
            // The file goes under the safe box root with its name Base64-encoded, and the database
            // row that maps it back is written before the copy.
            String srcName = localSrcPath.substring(rootLen + 1);
            String name = FileStr.getCorrectName(mDstPath, SafeBoxCommon.encryptDirPath(srcName), mencryMap);
            // An empty name is reported as too long and aborts the run.
            if (TextUtils.isEmpty(name)) {
                updateCopyErrorFileNameTooLong();
                return null;
            }
            localDestPath = mDstPath + "/" + name;
            SafeBoxCommon.insertToSafeBoxDatabase(context, localSrcPath, srcName, localDestPath);
        } else if (bIsOpenSafeBoxFile) {
            // Only the file name is decrypted, and the result is kept in mOpenFilePath for
            // onFinish.
            localDestPath = mOpenFilePath = mDstPath + "/" + SafeBoxCommon.decryptDirPath(new File(localSrcPath).getName());
        } else if (bIsMoveOutSafeBox) {
            // Back to the recorded path; entries whose storage is not mounted stay in the safe box.
            localDestPath = mSafeBoxDataBaseMap.get(localSrcPath);
            if (!Util.bRootPathMounted(context, localDestPath)) {
                return "continue";
            }
            // The original parent folder may be gone, so it is recreated.
            FileOperation.newDir(FileOperation.getParent(localDestPath));
        } else if (bIsCategory) {
            localDestPath = mDstPath + "/" + (new File(localSrcPath)).getName();
            // A file already in the destination folder is skipped rather than copied onto itself.
            if (localDestPath.equals(localSrcPath)) {
                return "continue";
            }
        } else {

            // A redirected parent folder wins over plain prefix replacement.
            localDestPath = getSameDirDestPath(localSrcPath);

            if (TextUtils.isEmpty(localDestPath)) {
                localDestPath = (mDstPath + localSrcPath.substring(rootLen));
            }
        }
        return localDestPath;
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off; it is taken once and needs
     * mContext, which work sets first.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock && null != mContext) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileBrowserCopyWakeLock");
            mWakeLock.acquire();
            LogUtils.d("FileBrowserWakeLock", "FileBrowserWakeLock acquire +++++++");
        }
    }

    /**
     * Release is posted 5000 ms later on mHandler; with no handler nothing is posted.
     */
    private void releaseWakeLock() {
        if (mHandler !=null) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if ((null != mWakeLock) && mWakeLock.isHeld()) {
                        mWakeLock.release();
                        mWakeLock = null;
                        LogUtils.d("FileBrowserWakeLock",
                                "FileBrowserWakeLock release =======");
                    }
                }

            }, 5000);
        }
    }

    @Override
    public void work(Context context) {
        super.work(context);
        mContext = context;
        // Both helpers batch media store records until updateMediaStore flushes them.
        copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
        deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
        boolean bAllSuc = true;
        if (mDstPath != null) {

            int nLen = 0;
            // Counters reset so progress starts at zero.
            mCopySize = 0;
            mTotalSize = 0;

            acquireWakeLock();
            // False means too little space, before any file is touched.
            if (!initCopyWork(context)) {
                releaseWakeLock();
                return;
            }

            if (isCancel()) {
                releaseWakeLock();
                updateMediaStore();
                return;
            }

            updateProgressMax(mTotalSize);
            updateProgressMaxNum(mItemsDest.size());
            this.startUpdateProgressValue1by1();

            for (ListItem itemTemp : mItemsDest) {

                if (isCancel()) {
                    updateMediaStore();
                    break;
                }

                String localSrcPath = itemTemp.getCompleteText();

                // DRM files are skipped but counted, so progress and the mCopyFolder index stay
                // aligned.
                if (FileStr.isDrmFile(localSrcPath)) {
                    mCopySize = mCopySize + itemTemp.getSize();
                    ++mItemCount;
                    continue;
                }

                // Index mItemCount-1 pairs this file with its selection parent.
                String localDestPath = initDestPath(context, localSrcPath,mCopyFolder.get(mItemCount-1));

                // An empty destination stops the whole run after flushing the records.
                if(TextUtils.isEmpty(localDestPath)) {
                    releaseWakeLock();
                    updateMediaStore();
                    return;
                }
                if (localDestPath.equals("continue")) {
                    mCopySize = mCopySize + itemTemp.getSize();
                    ++mItemCount;
                    continue;
                }

                boolean bSuc = false;
                if (FileOperation.isExists(localSrcPath)) {
                    // On a clash the user is alerted once, then disposeSameNameFile picks another
                    // name; names over 255 characters are skipped.
                    if (FileOperation.isExists(localDestPath)) {

                        if (!bIsAsked) {
                            alertUserAndWait();
                        }

                        localDestPath = FileStr
                                .disposeSameNameFile(localDestPath);
                        File file = new File(localDestPath);
                        String fName = file.getName();
                        if (fName.length() > 255) {

                            mCopySize = mCopySize + itemTemp.getSize();
                            ++mItemCount;
                            continue;
                        }
                        try {
                            // Exceptions leave bSuc false, which marks the run as not fully
                            // successful.
                            bSuc = copyFile(itemTemp, localDestPath, mHandler);
                            if (bSuc && !bIsOpenSafeBoxFile) {
                                copyMediaStoreHelper.addRecord(localDestPath);
                            }
                        } catch (Exception e) {

                        }

                    } else {

                        try {
                            bSuc = copyFile(itemTemp, localDestPath, mHandler);
                            if (bSuc && !bIsOpenSafeBoxFile) {
                                copyMediaStoreHelper.addRecord(localDestPath);
                            }
                        } catch (Exception e) {

                        }
                    }

                    if (!bSuc) {
                        bAllSuc = false;
                    }
                    // A cut deletes the source only after a successful copy; a safe box move out
                    // also drops its database row.
                    if (bCut && !isCancel() && bSuc) {
                        FileUtil.deleteFile(new File(localSrcPath), mContext);
                        deleteMediaStoreHelper.addRecord(localSrcPath);
                        if (bIsMoveOutSafeBox) {
                            SafeBoxCommon.deleteFromSafeBoxDatabase(mContext, localSrcPath);
                        }
                    }
                } else {
                    // A missing source is reported but does not clear bAllSuc.
                    LogUtils.d("FileBrowser", "There is no source file:" + localSrcPath);
                    updateCopyErrorFileNotExist();
                }
                ++mItemCount;
                updateCurrentNum(mItemCount);
            }
            releaseWakeLock();

            // Source folders go only when every copy succeeded and nothing was cancelled.
            if (bCut && bAllSuc && !isCancel()) {
                nLen = mItemsFolder.size();
                // Reverse pre-order removes children first: ["/sd/A", "/sd/A/B"] deletes B, then
                // A.
                for (int i = nLen; i > 0; --i) {
                    String localSrcPath = mItemsFolder.get(i - 1);
                    FileUtil.deleteFile(new File(localSrcPath), mContext);
                    deleteMediaStoreHelper.addRecord(localSrcPath);
                }
            }
        }
        // Flushes media records whether or not the run fully succeeded.
        updateMediaStore();
        // The success announcement is made only when every copy succeeded and nothing was
        // cancelled.
        if (!bAllSuc || isCancel()) {
            return;
        }
        if (bCut) {
            Util.sendAccessibility(context, R.string.File_cut_success);
        } else {
            Util.sendAccessibility(context, R.string.File_copy_success);
        }

    }

    // no use for copy folder
    private boolean copyFile(ListItem item, String dest, Handler handler) {

        // For a cut, a rename is tried first when the destination root ends with the source
        // selection's root, crediting the whole size at once; on failure, or otherwise, the file
        // is streamed in 20480-byte chunks with per-chunk cancel checks and progress. Returns true
        // only for a complete, uncancelled write.
        String src = item.getCompleteText();

        updateProgressText(item.getText());
        updateCurrentMaxSize(item.getSize());

        if (bCut) {

            //For same disk
            String s = Util.getRootPath(mContext, mCopyFolder.get(mItemCount-1));
            bIsSameSdcard = false;
            if (s != null && mRootDstPath != null) {
                bIsSameSdcard = mRootDstPath.endsWith(s);
            }

            if (bIsSameSdcard) {
                File srcFile = new File(src);
                File destFile = new File(dest);
                // If the rename fails, the byte copy below still runs.
                boolean result = FileUtil.renameFile(srcFile, destFile, mContext);
                if (result) {
                    mCopySize = mCopySize + item.getSize();
                    updateProgressValue(mCopySize);
                    updateCurrentSize(item.getSize());
                    return result;
                }
            }
        }
        final File srcFile = new File(src);
        final File destFile = new File(dest);
        boolean ret = false;
        boolean bCancelled = false;
        if (!srcFile.exists()) {
            return false;
        }

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        boolean bIsOutput = false;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            long lCopyFile = 0;
            fis = new FileInputStream(srcFile);
            if (fis != null) {
                bis = new BufferedInputStream(fis);
            }

            // if file is writable
            if (FileUtil.isWritable(destFile)) {
                fos = new FileOutputStream(destFile);
                bIsOutput = true;
            } else {
                // in case of sdcard
                if (FileUtil.isAndroid5()) {
                    DocumentFile targetDocument = FileUtil.getDocumentFile(destFile,
                            false, true, mContext);
                    if (targetDocument != null) {
                        fos = (FileOutputStream) (mContext
                                .getApplicationContext().getContentResolver()
                                .openOutputStream(targetDocument.getUri()));
                        bIsOutput = true;
                    }
                } else if (FileUtil.isKitkat()) {
                    // on kitkat
                    Uri uri = FileUtil.getUriFromFile(destFile.getAbsolutePath(), mContext);
                    if (uri != null) {
                        fos = (FileOutputStream) mContext
                                .getApplicationContext().getContentResolver()
                                .openOutputStream(uri);
                        bIsOutput = true;
                    }
                }
            }

            // False means no writable route was found, so the file counts as failed.
            if (bIsOutput) {
                FileDescriptor fd = null;
                if (fos != null) {
                    fd = fos.getFD();
                    bos = new BufferedOutputStream(fos);
                } else {
                    return false;
                }
                int i = 0;
                int nLen = 1024 * 20;

                boolean bIsListeren = true;
                byte[] buffer = new byte[nLen];
                while (bis != null && -1 != i) {
                    i = bis.read(buffer);
                    // Cancel is checked once per chunk; the loop breaks right after the flag is
                    // seen.
                    if (-1 != i && bIsListeren) {
                        if(isCancel()) {
                            bIsListeren=false;
                            bCancelled = true;
                            break;
                        }
                        bos.write(buffer, 0, i);
                        lCopyFile += i;
                        mCopySize += i;
                        // Progress updates pause while FileGlobal.isKeyHomeToDesk is set, but the
                        // counters still advance.
                        if (!FileGlobal.isKeyHomeToDesk) {
                            updateCurrentSize(lCopyFile);
                            updateProgressValue(mCopySize);
                        }
                    }
                }
                if(bos !=null){
                    bos.flush();
                }
                // Syncing forces the data to storage before success is reported.
                if (fd != null) {
                    fd.sync();
                }
            } else {
                return false;
            }
            ret = !bCancelled;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A cancelled copy leaves no partial destination file.
        if (bCancelled) {
            FileUtil.deleteFile(destFile, mContext);
        }
        return ret;
    }

    /**
     * Both helpers are null until work creates them, so an early call flushes nothing.
     */
    private void updateMediaStore(){
        if(copyMediaStoreHelper !=null){
            copyMediaStoreHelper.updateRecords();
        }

        if(deleteMediaStoreHelper !=null){
            deleteMediaStoreHelper.updateRecords();
        }

    }
}
