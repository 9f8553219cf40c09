/*
 * Builds one file-category list (music, images, video, apps, documents or archives, chosen by the
 * fTypeMode ordinal given to the constructor) by querying MediaStore and checking each returned
 * path on disk. work runs initHome_media, which resets the counters, reads the new-file threshold
 * from settings and dispatches to one per-category scan. Each scan builds a WHERE clause from a
 * base condition, category exclusions and the per-storage filter preferences of
 * addFilterCondition, then fills mFileList with ListItems, newest first. While scanning it totals
 * bytes overall and per storage root, and counts items newer than the threshold. Cancel and
 * background state live in atomic flags that the scan loops poll on every row; an uncancelled scan
 * clears the dirty flag and sends an update bundle carrying the ordinal.
 */
package com.lenovo.categorybrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Results leave through FBProgressWorker's sendBundle and sendOverState; mOrdinal is set only in
 * the constructor in this class, so an instance always scans the same category.
 */
public class InitCategoryWorker extends FBProgressWorker {

    /**
     * Equals 51200 bytes, the same number the image query writes literally when small pictures are
     * hidden.
     */
    public static final int recentFileSize = 50 * 1024;
    /**
     * Extensions are lowercase and have no dot, because the queries put '%.' in front of them and
     * isFileType lowercases only its input before comparing.
     */
    public static final String[] appExt = { "apk" };
    public static final String[] docExt = { "doc", "docx", "ppt", "pptx",
            "xls", "xlsx", "txt", "pdf" };
    public static final String[] compressionExt = { "zip", "rar", "7z", "jar",
            "tar" };
    /**
     * addLogFile matches these as substrings anywhere in a name or title ('%log%'), not only as
     * the ending.
     */
    public static final String[] logFileExt = { "tmp", "temp", "log", "msg" };
    
    /**
     * A new list is assigned at the start of every scan, so a list already handed out by
     * getFileList is not cleared or refilled by the next scan.
     */
    protected List<ListItem> mFileList = new ArrayList<ListItem>();
    /**
     * Threshold read from settings for this category; an item counts as new only when its
     * converted modify time is strictly greater.
     */
    protected long newFileTime = 0;
    /**
     * Reset at the start of a scan and again each time getFileList is called.
     */
    protected int newFileSize;
    /**
     * Total of File.length over the listed files, not the MediaStore size column.
     */
    protected long fileSize;
    /**
     * Cleared only when a scan finishes without being cancelled.
     */
    protected boolean bIsDirty = false;
    /**
     * True only while initHome_media is running, including when it returns early on cancel.
     */
    protected boolean bIsUpdating = false;

    protected int mOrdinal;

    /**
     * AtomicBoolean, so a flag set by onCancel or onBackgroud from another thread is seen by a
     * scan loop that polls it on every row.
     */
    private AtomicBoolean mCancelAtomic;
    private AtomicBoolean mBackgroudAtomic;

    /**
     * callerIsApp is not stored. The flags start false.
     */
    public InitCategoryWorker(boolean callerIsApp, int ordinal) {
        super();
        mCancelAtomic = new AtomicBoolean(false);
        mBackgroudAtomic = new AtomicBoolean(false);
        this.mOrdinal = ordinal;
        LogUtils.d("FileBrowser", "InitCategoryWorker oncreate");
    }

    /**
     * Adds the size to the first root whose prefix matches, checked in the order native, external,
     * OTG1, OTG2. For example, with sROOTFOLDER "/a" and sROOTFOLDER2 "/b", the path "/b/x.mp3"
     * adds to mExternelSize. A path under none of the roots, or an empty path, changes none of
     * them, though fileSize has already counted it.
     */
    protected void addSize(Context mContext, String curtPath, long size) {
        if (!TextUtils.isEmpty(curtPath) && !TextUtils.isEmpty(FileGlobal.sROOTFOLDER) && curtPath.startsWith(FileGlobal.sROOTFOLDER)) {
            mNativeSize += size;
        } else if (!TextUtils.isEmpty(curtPath) && !TextUtils.isEmpty(FileGlobal.sROOTFOLDER2) && curtPath.startsWith(FileGlobal.sROOTFOLDER2)) {
            mExternelSize += size;
        } else if (!TextUtils.isEmpty(curtPath) && !TextUtils.isEmpty(FileGlobal.sROOTOTGPATH) && curtPath.startsWith(FileGlobal.sROOTOTGPATH)) {
            mOTG1Size += size;
        } else if (!TextUtils.isEmpty(curtPath) && !TextUtils.isEmpty(FileGlobal.sROOTOTGPATH2) && curtPath.startsWith(FileGlobal.sROOTOTGPATH2)) {
            mOTG2Size += size;
        }
    }

    public boolean isReady() {
        return true;
    }

    /**
     * The null check matters because onFinish drops both flags; after that this returns false.
     */
    public boolean isBackgroud() {
        boolean bResult = false;
        if (mBackgroudAtomic != null) {
            bResult = mBackgroudAtomic.get();
        }
        return bResult;
    }

    /**
     * Returns false once onFinish has run, because the flag is gone.
     */
    public boolean isCancel() {
        boolean bResult = false;
        if (mCancelAtomic != null) {
            bResult = mCancelAtomic.get();
        }
        return bResult;
    }

    @Override
    public void onBackgroud() {
        if (mBackgroudAtomic != null)
            mBackgroudAtomic.set(true);
    }

    @Override
    public void onCancel() {
        LogUtils.d("FileBrowser", "onCancel true");
        if (mCancelAtomic != null)
            mCancelAtomic.set(true);
    }

    @Override
    public void onFinish() {
        // Drops both flags before reporting the end state, so any later isCancel or isBackgroud
        // call reports false.
        mCancelAtomic = null;
        mBackgroudAtomic = null;
        super.sendOverState();
    }

    /**
     * Sends nothing once cancel is set; the bundle's value is the category ordinal as a string.
     */
    public void updateItem() {
        if (!isCancel()) {
            super.sendBundle("update_category_media", String.valueOf(mOrdinal));
        }
    }

    /**
     * Per-root byte totals filled by addSize and reset at the start of every scan.
     */
    private long mNativeSize = 0;
    private long mExternelSize = 0;
    private long mOTG1Size = 0;
    private long mOTG2Size = 0;

    /**
     * Maps 1 to native, 2 to external, 3 to OTG1 and 4 to OTG2; any other value returns 0.
     */
    public long getSize(int storageType) {
        long size = 0l;
        switch (storageType) {
        case 1:
            size = mNativeSize;
            break;
        case 2:
            size = mExternelSize;
            break;
        case 3:
            size = mOTG1Size;
            break;
        case 4:
            size = mOTG2Size;
            break;
        default:
            break;
        }
        return size;
    }

    public long getSize() {
        return fileSize;
    }

    public int getListNum() {
        if (mFileList != null)
            return mFileList.size();
        return 0;
    }

    public int getNewFileSize() {
        return newFileSize;
    }

    public void setDirty(boolean dirty) {
        bIsDirty = dirty;
    }

    public boolean getDirty() {
        return bIsDirty;
    }

    public boolean getUpdating() {
        return bIsUpdating;
    }

    /**
     * Reading the list also clears the new-file count, so a later getNewFileSize returns 0 until
     * the next scan.
     */
    public List<ListItem> getFileList() {
        newFileSize = 0;
        return mFileList;
    }

    /**
     * Empties the list of a worker that is cancelled or about to be rebuilt.
     */
    public void free_media() {
        // Clears the same list object that getFileList returned, so a caller holding it sees it
        // empty.
        mFileList.clear();
    }

    @Override
    public void work(Context context) {
        initHome_media(context);
    }

    /**
     * Appends one exclusion per storage whose filter preference is false; an absent preference
     * defaults to true and adds nothing. The same builder is changed and returned.
     */
    public StringBuilder addFilterCondition(Context mContext,StringBuilder where, String fileColumns) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "file_filter_pre", Context.MODE_PRIVATE);
         // Keys are "file_filter_key" with the storage mode constant appended, read from the
         // "file_filter_pre" preferences file.
         String str = "file_filter_key" + FileGlobal.fTypeMode.FB_CARD;
        boolean native_isFiler = prefs.getBoolean(str, true);
         str = "file_filter_key" + FileGlobal.fTypeMode.FB_CARD2;
        boolean external_isFiler = prefs.getBoolean(str, true);
         str = "file_filter_key" + FileGlobal.fTypeMode.FB_OTG1;
        boolean otg1_isFiler = prefs.getBoolean(str, true);
         str = "file_filter_key" + FileGlobal.fTypeMode.FB_OTG2;
        boolean otg2_isFiler = prefs.getBoolean(str, true);
        // With the native flag false and sROOTFOLDER "/a", this appends " AND ( _data not like
        // '/a%' )"; appendEscapedSQLString quotes the pattern and doubles any single quote in the
        // path.
        if (!native_isFiler) {
            where.append(" AND ( ");
            where.append(fileColumns + " not like ");
            DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTFOLDER
                    + "%");
            where.append(" )");
        }
        if (!external_isFiler) {
            where.append(" AND ( ");
            where.append(fileColumns + " not like ");
            DatabaseUtils.appendEscapedSQLString(where, FileGlobal.sROOTFOLDER2
                    + "%");
            where.append(" )");
        }
        if (!otg1_isFiler) {
            where.append(" AND ( ");
            where.append(fileColumns + " not like ");
            DatabaseUtils.appendEscapedSQLString(where,
                    FileGlobal.sROOTOTGPATH + "%");
            where.append(" )");
        }
        if (!otg2_isFiler) {
            where.append(" AND ( ");
            where.append(fileColumns + " not like ");
            DatabaseUtils.appendEscapedSQLString(where,
                    FileGlobal.sROOTOTGPATH2 + "%");
            where.append(" )");
        }
        LogUtils.d("FileBrowser", "after where = " + where);
        return where;
    }

    /**
     * The column indexes 0, 1 and 3 match the order of mCursorCols built in initHome_media; column
     * 2, the stored size, is not read.
     */
    private void initMusicMedia(Context context,String mCursorCols[],String mSortOrder) {
        int pathColum = 0;
        int modifyColum = 1;
        int mimeColum = 3;
        StringBuilder where = new StringBuilder();
        Cursor mMusicCursor = null;
        where.append(MediaStore.Audio.Media.TITLE + " != ''");
        where = addFilterCondition(context,where,MediaStore.Audio.Media.DATA);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try {
            mMusicCursor = context.getContentResolver().query(uri,
                    mCursorCols, where.toString(), null, mSortOrder);

            if (mMusicCursor != null) {
                synchronized (mMusicCursor) {
                    mMusicCursor.moveToFirst();
                    int mCountNum = mMusicCursor.getCount();
                    LogUtils.d("FileBrowser",
                            "initHome_media music mMusicItems.num = "
                                    + mCountNum);
                    // mMusicItems is only an alias of mFileList, so rows are added straight to the
                    // worker's list.
                    mFileList.clear();
                    List<ListItem> mMusicItems = mFileList;
                    // The loop also stops when cancel is set, leaving the rows added so far in the
                    // list.
                    for (mMusicCursor.moveToFirst(); !mMusicCursor
                            .isAfterLast() && !isCancel(); mMusicCursor.moveToNext()) {
                        String filePath = mMusicCursor.getString(pathColum);
                        File file = new File(filePath);
                        // Rows whose file no longer exists on disk are skipped and add no bytes or
                        // new-file count.
                        if (file != null && file.exists()) {
                            long length = file.length();
                            fileSize += length;
                            addSize(context, filePath, length);
                            // Read with getInt and passed through Util.multiplication1000 below
                            // before it is compared with newFileTime and stored on the item.
                            long temp = mMusicCursor.getInt(modifyColum);
                            ListItem item = new ListItem(filePath,
                                    FileBrowserIcon.getInstance(context)
                                            .getDefaultDrawable(filePath));
                            temp = Util.multiplication1000(temp);
                            // For example, with newFileTime 5000 a converted time of 6000 counts
                            // as new, while 5000 does not.
                            if (temp > newFileTime)
                                newFileSize++;
                            String minmetype = mMusicCursor.getString(mimeColum);
                            item.setMimeType(minmetype);
                            item.setTime(temp);
                            String name = file.getName();
                            item.setText(name);
                            item.setSortLetters(FileSortUtil
                                    .getFirstLetter(name));
                            item.setSize(length);
                            mMusicItems.add(item);
                        }
                    }
                    LogUtils.d("FileBrowser",
                            "initHome_media music mMusicItems.size() = "
                                    + mMusicItems.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mMusicCursor != null) {
                mMusicCursor.close();
            }
        }
    }

    private void initImageMedia(Context context, String[] mCursorCols,
            String mSortOrder) {

        int pathColum = 0;
        int modifyColum = 1;
        int mimeColum = 3;
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Video.Media.TITLE + " != ''");
        // When the setting asks to hide small pictures, images under 51200 bytes are left out by
        // the query itself.
        if(FileGlobal.mSETTING!=null && FileGlobal.mSETTING.getHideSmallPic())
        where.append(" AND " + MediaStore.Images.ImageColumns.SIZE+ ">=51200");
        where = addFilterCondition(context,where,MediaStore.Images.ImageColumns.DATA);
        Cursor mImageCursor = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            mImageCursor = context.getContentResolver().query(uri,
                    mCursorCols, where.toString(), null, mSortOrder);
            if (mImageCursor != null) {
                synchronized (mImageCursor) {
                    mImageCursor.moveToFirst();
                    int mCountNum = mImageCursor.getCount();
                    mFileList.clear();
                    List<ListItem> mImageItems = mFileList;
                    LogUtils.d("FileBrowser", "initHome_media mImageItems = "
                            + mCountNum);
                    for (mImageCursor.moveToFirst(); !mImageCursor
                            .isAfterLast() && !isCancel(); mImageCursor
                            .moveToNext()) {
                        String filePath2 = mImageCursor.getString(pathColum);
                        File file2 = new File(filePath2);
                        if (file2 != null && file2.exists()) {
                            long length2 = file2.length();
                            fileSize += length2;
                            addSize(context, filePath2, length2);
                            long modifiedTime2 = mImageCursor.getInt(modifyColum);
                            ListItem item2 = new ListItem(filePath2,
                                    FileBrowserIcon.getInstance(context)
                                            .getDefaultDrawable(filePath2));
                            modifiedTime2 = Util.multiplication1000(modifiedTime2);
                            if (modifiedTime2 > newFileTime)
                                newFileSize++;
                            String minmetype = mImageCursor
                                    .getString(mimeColum);
                            item2.setMimeType(minmetype);

                            item2.setTime(modifiedTime2);
                            String name2 = file2.getName();
                            item2.setText(name2);
                            item2.setSortLetters(FileSortUtil
                                    .getFirstLetter(name2));
                            item2.setSize(length2);
                            mImageItems.add(item2);
                        }
                    }
                    LogUtils.d("FileBrowser",
                            "initHome_media image mImageItems() = "
                                    + mImageItems.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mImageCursor != null) {
                mImageCursor.close();
            }
        }
    }

    private void initVideoMedia(Context context, String[] mCursorCols,
            String mSortOrder) {
        int pathColum = 0;
        int modifyColum = 1;
        int mimeColum = 3;
        StringBuilder where = new StringBuilder();
        where.append("( ");
        where.append(MediaStore.Video.Media.TITLE + " != ''");
        where.append(" )");
        // The title condition is wrapped in parentheses before the extension exclusions are joined
        // with "and".
        addExcludeFileExt(where, FileStr.videoExcludeExt);
        where = addFilterCondition(context,where,MediaStore.Video.Media.DATA);
        Cursor mVideoCursor = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try {
            mVideoCursor = context.getContentResolver().query(uri,
                    mCursorCols, where.toString(), null, mSortOrder);
            if (mVideoCursor != null) {
                synchronized (mVideoCursor) {
                    mVideoCursor.moveToFirst();
                    int mCountNum = mVideoCursor.getCount();
                    mFileList.clear();
                    List<ListItem> mVideoItems = mFileList;
                    LogUtils.d("FileBrowser", "initHome_media mVideoItems = "
                            + mCountNum);
                    for (mVideoCursor.moveToFirst(); !mVideoCursor
                            .isAfterLast() && !isCancel(); mVideoCursor
                            .moveToNext()) {
                        String filePath4 = mVideoCursor.getString(pathColum);
                        File file4 = new File(filePath4);
                        if (file4 != null && file4.exists()) {
                            long length4 = file4.length();
                            fileSize += length4;
                            addSize(context, filePath4, length4);
                            long modifiedTime4 = mVideoCursor.getInt(modifyColum);
                            ListItem item2 = new ListItem(filePath4,
                                    FileBrowserIcon.getInstance(context)
                                            .getDefaultDrawable(filePath4));
                            modifiedTime4 = Util.multiplication1000(modifiedTime4);
                            if (modifiedTime4 > newFileTime)
                                newFileSize++;
                            String minmetype = mVideoCursor
                                    .getString(mimeColum);
                            item2.setMimeType(minmetype);
                            item2.setTime(modifiedTime4);
                            String name2 = file4.getName();
                            item2.setText(name2);
                            item2.setSortLetters(FileSortUtil
                                    .getFirstLetter(name2));
                            item2.setSize(length4);
                            mVideoItems.add(item2);
                        }
                    }
                    LogUtils.d("FileBrowser",
                            "initHome_media video mVideoItems() = "
                                    + mVideoItems.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mVideoCursor != null) {
                mVideoCursor.close();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initOtherFileMedia(Context context, String[] mCursorCols,
            String mSortOrder) {
        int pathColum = 0;
        int modifyColum = 1;
        StringBuilder where = new StringBuilder();
        where.append("( ");
        String fileExt[] = null;
        // APP uses appExt, DOC uses docExt, and any other ordinal that reaches here, in practice
        // COMPRESS, uses compressionExt.
        if (mOrdinal == FileGlobal.fTypeMode.FB_APP.ordinal()) {
            fileExt = appExt;
        } else if (mOrdinal == FileGlobal.fTypeMode.FB_DOC.ordinal()) {
            fileExt = docExt;
        } else {
            fileExt = compressionExt;
        }
        String filecolum = MediaStore.Files.FileColumns.DATA;
        // Extension matching uses file_name when the flag says MediaStore has that column; the
        // exclusions later still use the full path column.
        if (FileGlobal.bHASMEDIASTOREFILENAME) {
            filecolum = "file_name";
        }
        // For docExt this builds "( file_name like '%.doc' or file_name like '%.docx' or ... )",
        // with "or" only between terms.
        for (int i = 0; i < fileExt.length; i++) {
            if (!(i == 0)) {
                where.append(" or ");
            }
            where.append(filecolum + " like ");
            DatabaseUtils.appendEscapedSQLString(where, "%." + fileExt[i]);
        }
        where.append(" )");
        // Log folders are excluded for all three categories; log-like names are excluded only for
        // documents.
        addLogFolder(where, context);
        if (mOrdinal == FileGlobal.fTypeMode.FB_DOC.ordinal()) {
            addLogFile(where, context);
        }
        where = addFilterCondition(context,where, MediaStore.Files.FileColumns.DATA);
        Cursor mFileCursor = null;
        // The generic Files table is queried because these categories are not tied to one media
        // type.
        Uri uri = MediaStore.Files.getContentUri("external");
        try {
            mFileCursor = context.getContentResolver().query(uri,
                    mCursorCols, where.toString(), null, mSortOrder);
            if (mFileCursor != null) {
                synchronized (mFileCursor) {
                    mFileCursor.moveToFirst();
                    int mCountNum = mFileCursor.getCount();
                    LogUtils.d("FileBrowser", "initHome_media otherFile: "
                            + fileExt[0] + " num = " + mCountNum);
                    mFileList.clear();
                    List<ListItem> mOtherFileItems = mFileList;
                    for (mFileCursor.moveToFirst(); !mFileCursor.isAfterLast()
                            && !isCancel(); mFileCursor.moveToNext()) {
                        String filePath5 = mFileCursor.getString(pathColum);
                        File file5 = new File(filePath5);
                        // Directories are skipped as well, since a folder name can end in a
                        // matching extension.
                        if (file5 != null && file5.exists()
                                && !file5.isDirectory()) {
                            long length5 = file5.length();
                            fileSize += length5;
                            addSize(context, filePath5, length5);
                            long modifiedTime5 = mFileCursor.getInt(modifyColum);
                            ListItem item2 = new ListItem(filePath5,
                                    FileBrowserIcon.getInstance(context)
                                            .getDefaultDrawable(filePath5));
                            modifiedTime5 = Util.multiplication1000(modifiedTime5);
                            if (modifiedTime5 > newFileTime)
                                newFileSize++;
                            // Unlike the music, image and video scans, no MIME type is read from
                            // the cursor here.
                            item2.setTime(modifiedTime5);
                            String name = file5.getName();
                            item2.setText(name);
                            item2.setSortLetters(FileSortUtil
                                    .getFirstLetter(name));
                            item2.setSize(length5);
                            mOtherFileItems.add(item2);
                        }
                    }
                    LogUtils.d("FileBrowser",
                            "initHome_media fileExt = " + fileExt[0]
                                    + mOtherFileItems.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFileCursor != null) {
                mFileCursor.close();
            }
        }
    }

    /**
     * Resets every counter before the scan so totals from the last run do not carry over;
     * FileGlobal.mSETTING may be null, in which case newFileTime stays 0 and every item with a
     * converted time above 0 counts as new.
     */
    protected void initHome_media(Context context) {
        newFileTime = 0;
        newFileSize = 0;
        fileSize = 0;
        mNativeSize = 0;
        mExternelSize = 0;
        mOTG1Size = 0;
        mOTG2Size = 0;
        if (FileGlobal.mSETTING != null) {
            newFileTime = FileGlobal.mSETTING
                    .getNewFileTime(FileGlobal.fTypeMode.valueOf(mOrdinal));
        }
        // Order matters: the scans read DATA at index 0, DATE_MODIFIED at 1 and MIME_TYPE at 3.
        String[] mCursorCols = new String[] { MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Audio.Media.MIME_TYPE };
        LogUtils.d("FileBrowser", "initHome_media begin ");
        bIsUpdating = true;
        // Replaces the list rather than clearing it, so an earlier result held elsewhere is kept
        // as it was.
        mFileList = new ArrayList<ListItem>();
        String mSortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

        // An ordinal that matches none of these branches scans nothing, yet still clears the dirty
        // flag and sends an update with an empty list.
        if (mOrdinal == FileGlobal.fTypeMode.FB_MUSIC.ordinal()) {
            // music
            initMusicMedia(context, mCursorCols, mSortOrder);
        } else if (mOrdinal == FileGlobal.fTypeMode.FB_IMAGE.ordinal()) {
            // image
            if (isCancel()) {
                bIsUpdating = false;
                return;
            }
            initImageMedia(context, mCursorCols, mSortOrder);
        } else if (mOrdinal == FileGlobal.fTypeMode.FB_VIDEO.ordinal()) {
            // video
            if (isCancel()) {
                bIsUpdating = false;
                return;
            }
            initVideoMedia(context, mCursorCols, mSortOrder);
        } else if (mOrdinal == FileGlobal.fTypeMode.FB_APP.ordinal()
                || mOrdinal == FileGlobal.fTypeMode.FB_DOC.ordinal()
                || mOrdinal == FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
            // others
            if (isCancel()) {
                bIsUpdating = false;
                return;
            }
            initOtherFileMedia(context, mCursorCols, mSortOrder);
        }
        bIsUpdating = false;
        // Only an uncancelled run marks the data clean and notifies; a cancelled one stays dirty
        // so it can be rebuilt.
        if (!isCancel()) {
            LogUtils.d("FileBrowser", "initHome_media end ");
            bIsDirty = false;
            updateItem();
        }
    }

    /**
     * Appends " and ( _data not like '%e1' and _data not like '%e2' )", so a path ending in any
     * listed suffix is dropped. The array needs at least one entry, otherwise nothing is written
     * between the parentheses.
     */
    protected void addExcludeFileExt(StringBuilder where, String excludeFileExt[]) {
        where.append(" and ");
        where.append("( ");
        int itemsSize = excludeFileExt.length;
        for (int i = 0; i < itemsSize; i++) {
            if (!(i == 0)) {
                where.append(" and ");
            }
            where.append("_data" + " not like ");
            DatabaseUtils.appendEscapedSQLString(where, "%" + excludeFileExt[i]);
        }
        where.append(" )");
    }

    /**
     * Each term is '%ext%', so a document whose title, or file name where that column exists,
     * holds one of the logFileExt words anywhere, such as "msg_notes.txt", is excluded. The terms
     * are joined with "and", so the row must avoid all of them.
     */
    protected void addLogFile(StringBuilder where, Context context) {
        where.append(" and ");
        where.append("( ");
        boolean isAddOneNotLike = false;
        int itemsSize = logFileExt.length;
        for (int i = 0; i < itemsSize; i++) {
            if (isAddOneNotLike) {
                where.append(" and ");
            }
            if (FileGlobal.bHASMEDIASTOREFILENAME) {
                where.append("file_name"
                        + " not like ");
            } else {
                where.append(MediaStore.Files.FileColumns.TITLE + " not like ");
            }
            DatabaseUtils.appendEscapedSQLString(where, "%" + logFileExt[i]
                    + "%");
            isAddOneNotLike = true;
        }
        where.append(" )");
    }

    /**
     * Excludes every path under each entry of Util.LOGFOLDERLIST on the native and external cards.
     * For native path "/n" and entry "logs" the term is "_data not like '/n/logs/%'". An empty
     * storage path adds no terms, and isAddOneNotLike carries across both loops so "and" joins
     * terms from either card.
     */
    protected void addLogFolder(StringBuilder where, Context context) {
        where.append(" and ");
        where.append("( ");
        String nativePath = Util.getNativeSdCardPath(context);
        String externelPath = Util.getExternelSdCardPath(context);
        boolean isAddOneNotLike = false;
        int itemsSize = Util.LOGFOLDERLIST.length;
        String path = "";
        if (!TextUtils.isEmpty(nativePath)) {
            for (int i = 0; i < itemsSize; i++) {
                if (isAddOneNotLike) {
                    where.append(" and ");
                }
                path = nativePath + File.separator + Util.LOGFOLDERLIST[i]
                        + File.separator;
                where.append("_data" + " not like ");
                DatabaseUtils.appendEscapedSQLString(where, path + "%");
                isAddOneNotLike = true;
            }
        }
        if (!TextUtils.isEmpty(externelPath)) {
            for (int i = 0; i < itemsSize; i++) {
                if (isAddOneNotLike) {
                    where.append(" and ");
                }
                path = externelPath + File.separator + Util.LOGFOLDERLIST[i]
                        + File.separator;
                where.append("_data" + " not like ");
                DatabaseUtils.appendEscapedSQLString(where, path + "%");
                isAddOneNotLike = true;
            }
        }
        where.append(" )");
    }

    /**
     * Compares the lowercased nameExt with each entry and breaks at the first match, so an index
     * below the length means it was found. "PDF" against docExt becomes "pdf", matches at index 7
     * and returns true. Entries must already be lowercase, an empty array returns false, and a
     * null nameExt throws.
     */
    public static boolean isFileType(String nameExt, String[] arr) {
        String strend = nameExt.toLowerCase();
        int i = 0;
        int itemsSize = arr.length;
        for (i = 0; i < itemsSize; i++) {
            if (strend.compareTo(arr[i]) == 0)
                break;
        }
        if (i < arr.length) {
            return true;
        }
        return false;
    }

}
