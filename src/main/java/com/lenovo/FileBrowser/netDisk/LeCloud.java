/*
 * Adapts a cloud directory service to the app's net-drive account interface, turning browsing,
 * space queries, folder creation, deletion, renaming and file transfer into calls on a per-user
 * DirStorage. Most operations start a new worker thread and report back by posting numbered
 * messages, to the Handler given at construction or, for transfer planning, to the handler passed
 * with the call. Browsing state lives in mCurrentDir and mCurrentDirFileInfo; getFileList sets
 * them, and mkdir uses mCurrentDir as the parent. Transfers run in two phases:
 * getFileListForUpload or getFileListForDownload walks the selection and fills a DbItem queue,
 * then upload and download move one file each. Download planning keeps local targets inside the
 * chosen folder and renames clashes by appending " 1", recording renamed folders in mSameNameMap
 * so their contents follow them.
 */
package com.lenovo.FileBrowser.netDisk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.netDownload.DbHelper;
import com.lenovo.FileBrowser.netDownload.DbItem;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LsfService4_2_1;
import com.lenovo.leos.cloud.lcp.directory.DefaultDirStorageFactory;
import com.lenovo.leos.cloud.lcp.directory.DirFile;
import com.lenovo.leos.cloud.lcp.directory.DirStorage;
import com.lenovo.leos.cloud.lcp.directory.StoreInfo;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirExistsTag;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileInfo;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeCloud extends INetDriverAccount {
    // Files larger than 100 MB are not uploaded
    private static final int UPLOAD_FILE_MAX_SIZE = 104857600;

    /**
     * "-1" is the root folder id tested by isRootDir and restored by resetCurrentDir; getFileList
     * replaces it with the id of the folder it lists.
     */
    private String mCurrentDir = "-1";
    /**
     * Stays null until a getFileList worker has run; it holds the item built for the folder that
     * was listed last.
     */
    private NetFileListItem mCurrentDirFileInfo = null;
    /**
     * Maps the local path a remote folder would get to the renamed path chosen when that path
     * already existed; lookups by parent path let every file and subfolder follow a renamed
     * folder.
     */
    public HashMap<String, String> mSameNameMap = new HashMap<String, String>();
    private Activity mContext;
    private Handler mHandler;

    /**
     * Refilled by each getFileListForUpload call, which clears it first; the worker thread adds to
     * it, so readers should wait for message 3 before taking it.
     */
    private List<DbItem> mFileListToUpload = new ArrayList<DbItem>();
    /**
     * Set per upload planning call; it marks queued DbItems with type 1 and turns on the
     * cut-folder bookkeeping in prepareDir.
     */
    private boolean mIsCut = false;
    private List<DbItem> mFileListToDownload = new ArrayList<DbItem>();
    /**
     * Download folder plus the parent path of the first selected item; its length is the prefix
     * that initDestPath and prepareFileFromDir strip from remote-derived paths.
     */
    private String mSrcFolderPath;
    private String mDownloadPath;

    /**
     * Byte total of everything queued for download, reset at the start of each planning call and
     * sent as the obj of message 1.
     */
    private long mTotalFileSize = 0;

    /**
     * Every later call reaches the account service through LcpConfigHub.init(), so constructing
     * this object installs the LsfService4_2_1 instance those calls use and gives the library the
     * application context.
     */
    public LeCloud(Activity ctx, Handler handler) {
        mContext = ctx;
        mHandler = handler;
        ContextUtil.init(mContext.getApplication());
        LcpConfigHub.init().setLenovoPsService(new LsfService4_2_1());
    }

    @Override
    public String getCurrentDir() {
        return mCurrentDir;
    }

    @Override
    public void resetCurrentDir() {
        mCurrentDir = "-1";
    }

    @Override
    public boolean isRootDir() {
        return "-1".equals(mCurrentDir);
    }

    @Override
    public NetFileListItem getCurrentDirInfo() {
        return mCurrentDirFileInfo;
    }

    @Override
    public void getSpaceInfo(final NetSpaceInfo info) {

        // The caller's info object is written on the worker thread; message 4 is posted only after
        // all four fields are set, so info should be read once that message arrives.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
                    StoreInfo storeInfo = dirStorage.getStoreInfo();
                    if (info != null) {
                        info.totalSpace = storeInfo.getTotalspace();
                        info.usedSpace = storeInfo.getSpace();
                        info.freeSpace = storeInfo.getFreespace();
                        info.userName = storeInfo.getUserId();
                    }

                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(4);
                    }
                } catch (LcpDirectoryException e) {
                    // Failures carry the root cause's message as obj of message 15 rather than the
                    // wrapper exception's text.
                    Throwable throwable = e.getRootCauseException();

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 15;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();

    }

    /**
     * Copies id, name, owner, size, time and parent fields from the remote entry; when the entry
     * has no DirFileInfo the item is returned with its defaults, not null.
     */
    private NetFileListItem buildItem(DirFile dirFile) {
        NetFileListItem item = new NetFileListItem();

        DirFileInfo info = dirFile.getDirFileInfo();

        if (info != null) {
            item.setIsDir(!dirFile.isFile());
            item.setNetFileId(info.getId());
            item.setText(info.getName());
            item.setOwner(info.getUserId());
            item.setSize(info.getSize());
            item.setModifyTime(info.getModifyTime());
            item.setParentId(info.getParentId());
            item.setParentPath(info.getParentPath());
        }

        return item;
    }

    // Picks a free local folder name, reusing the renamed parent if one was already mapped
    private String disposeSameNameDir(String src, String dest) {
        if (mSameNameMap != null) {
            String resultDir = dest;
            File file = new File(src);
            String srcparent = file.getParent();
            // A parent that was already renamed wins: the child goes under the renamed parent, and
            // the child's own mapping is stored so deeper levels follow too. Example: with /dl/A
            // mapped to /dl/A 1, src /dl/A/B becomes /dl/A 1/B.
            if (mSameNameMap.containsKey(srcparent)) {
                resultDir = mSameNameMap.get(srcparent) + File.separator
                        + file.getName();
                mSameNameMap.put(src, resultDir);
            } else {
                File fileDest = new File(dest);
                // Only an existing dest triggers renaming; " 1" is appended until the name is
                // free, so X, then X 1, then X 1 1.
                if (fileDest.exists()) {
                    alertUserAndWait();
                    do {
                        resultDir = resultDir + " 1";
                    } while (new File(resultDir).exists());
                    mSameNameMap.put(src, resultDir);
                }
            }
            // The result is resultDir, which equals dest when no parent is mapped and dest is
            // free; the incoming src value itself is never returned while the map exists.
            src = resultDir;
        }
        return src;
    }

    /**
     * Returns null when the file's parent folder has no renamed mapping, which tells initDestPath
     * to fall back to plain prefix stripping.
     */
    private String getSameDirDestPath(String fileName) {
        String resultDir = null;
        File file = new File(fileName);
        String srcparent = file.getParent();
        if (mSameNameMap.containsKey(srcparent)) {
            resultDir = mSameNameMap.get(srcparent) + File.separator
                    + file.getName();
        }
        return resultDir;
    }

    /**
     * Precondition: mSrcFolderPath and mDownloadPath are set by getFileListForDownload. Example:
     * download folder /sdcard/dl and first parent path /docs/ give mSrcFolderPath /sdcard/dl/docs/
     * (16 chars), so /sdcard/dl/docs/a.txt maps to /sdcard/dl/a.txt. A path shorter than the
     * prefix makes substring throw.
     */
    private String initDestPath(String localSrcPath) {
        int len = mSrcFolderPath.length();
        String localDestPath = getSameDirDestPath(localSrcPath);
        if (TextUtils.isEmpty(localDestPath)) {
            localDestPath = mDownloadPath + "/"
                    + localSrcPath.substring(len);
        }
        return localDestPath;
    }

    /**
     * Always builds a new name even if filePath is free: a.txt becomes a 1.txt, and while that
     * exists another " 1" goes before the extension, giving a 1 1.txt.
     */
    public static String disposeSameNameFile(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        String fileNameExt = FileStr.getFileNameExt(fileName);
        String fileNameNoExt = FileStr.getFileNameNoExt(fileName);
        String resultDirPre = file.getParent() + File.separator
                + fileNameNoExt + " 1";
        String resultDir;
        for (resultDir = resultDirPre + "." + fileNameExt; new File(resultDir)
                .exists(); resultDir = resultDirPre + "."
                + fileNameExt) {
            resultDirPre = resultDirPre + " 1";
        }
        return resultDir;
    }

    @Override
    public List<DbItem> getFileListForUpload() {
        return mFileListToUpload;
    }

    @Override
    public void getFileListForUpload(final List<ListItem> src, final String dstPath, boolean cut, final Handler handler) {
        // A null or empty selection returns with no message at all, and the existing queue and
        // mIsCut are left as they were.
        if(null == src || 0 >= src.size()){
            return;
        }

        // The queue is cleared and mIsCut set on the caller's thread before the worker starts, so
        // prepareDir and the file branch below both see this call's cut flag.
        mFileListToUpload.clear();
        mIsCut = cut;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    for (ListItem item : src) {
                        if (item == null) {
                            continue;
                        }
                        if (item.getIsDir()) {
                            // Folders go through prepareDir, which creates the remote folder tree
                            // right away and queues its files beneath the new folder ids.
                            prepareDir(dstPath, item.getCompleteText(), handler);
                        } else {
                            DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());

                            // dstPath is the destination folder's remote id; if it resolves to
                            // null the file is skipped without any message.
                            DirFile dirFile = dirStorage.getDirFileById(dstPath);
                            if (dirFile != null) {

                                // Builds the remote path the file would take: the folder's parent
                                // path plus its name, then the separator and the file name. The
                                // root id "-1" adds no folder name, so the result is the root's
                                // parent path, the separator and the file name.
                                StringBuffer sp = new StringBuffer(dirFile.getDirFileInfo().getParentPath());

                                if (!dirFile.getDirFileInfo().getId().equals("-1")) {
                                    sp.append(dirFile.getName());
                                }
                                sp.append(File.separator);
                                sp.append(item.getText());

                                List<String> path = new ArrayList<String>();
                                path.add(sp.toString());
                                List<DirFile> file = dirStorage.getDirFileByPath(path);
                                // A remote entry already at that path means a name clash: message
                                // 5 is posted and the file is not queued.
                                if (file != null && file.size() > 0) {
                                    if(handler != null){
                                        handler.sendEmptyMessage(5);
                                    }
                                    continue;
                                }

                                DbItem db = new DbItem();
                                db.url = dstPath;
                                db.fileSize = item.getSize();
                                // The local path is encoded together with the destination id;
                                // upload later rebuilds this same key to mark the row failed.
                                db.filePath = DbItem.encodeUploadPath(item.getCompleteText(), db.url);
                                db.fileName = item.getText();

                                if (mIsCut) {
                                    db.type = 1;
                                }
                                if (db.fileSize <= UPLOAD_FILE_MAX_SIZE) {
                                    mFileListToUpload.add(db);
                                } else {
                                    if(handler != null){
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            }
                        }
                    }

                    // Message 3 marks the end of planning and is posted even when nothing was
                    // queued; any exception instead ends planning with message 4, leaving the
                    // partial queue in place.
                    if(handler != null){
                        handler.sendEmptyMessage(3);
                    }

                } catch (Exception e) {
                    if(handler != null){
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();

    }

    /**
     * Recursive: creates a remote folder named after the last "/" segment of dirPath under dirId,
     * then queues each local file under the new id and recurses into subfolders with it, so the
     * remote tree mirrors the local one. Failures propagate to the caller's catch.
     */
    private void prepareDir(String dirId, String dirPath, Handler handler) throws LcpDirectoryException {
        DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());

        String name = dirPath.substring(dirPath.lastIndexOf("/") + 1);

        String newDirId = dirStorage.addDirectory(dirId, name, null).getId();

        List<FileEx.fileInfo> fileInfos = FileOperation.list2(dirPath, false);

        if (fileInfos != null) {

            int itemsSize = fileInfos.size();

            if (itemsSize > 0) {
                // For a cut, a non-empty local folder is recorded as a cut item so it can be found
                // later by its path.
                if (mIsCut) {
                    DbHelper.getInstance().getAppDao().insertCutItem(dirPath);
                }
                for (int i = 0; i < itemsSize; i++) {
                    FileEx.fileInfo item = fileInfos.get(i);

                    String childPath = item.filePath;
                    if (!item.bIsDir) {
                        DbItem db = new DbItem();

                        db.url = newDirId;
                        db.fileSize = item.fileSize;
                        db.filePath = DbItem.encodeUploadPath(item.filePath, db.url);
                        db.fileName = item.fileName;

                        if (mIsCut) {
                            db.type = 1;
                        }
                        if (item.fileSize <= UPLOAD_FILE_MAX_SIZE) {
                            mFileListToUpload.add(db);
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(6);
                            }
                        }
                    } else {
                        prepareDir(newDirId, childPath, handler);
                    }
                }
            } else {
                // For a cut, an empty folder is deleted at once; its parent is deleted too, and
                // its cut record removed, only when the parent now has no children and was itself
                // recorded as a cut item.
                if (mIsCut) {
                    // An empty cut folder is removed locally, along with its emptied cut parent
                    File file = new File(dirPath);
                    File parent = file.getParentFile();
                    if (file.exists()) {
                        file.delete();
                    }
                    if (parent != null) {
                        String path = parent.getPath();
                        List<FileEx.fileInfo> child = FileOperation.list2(path, false);
                        if (child.size() == 0) {
                            if (DbHelper.getInstance().getAppDao().isCutItemExist(path)) {
                                DbHelper.getInstance().getAppDao().removeCutItemByFilePath(path);
                                parent.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<DbItem> getFileListForDownload() {
        return mFileListToDownload;
    }

    @Override
    public void getFileListForDownload(final List<ListItem> src, final String dstPath, final Handler handler) {
        // The total is reset before the empty-selection check, so even an ignored call leaves it
        // at zero.
        mTotalFileSize = 0;

        if(null == src || 0 >= src.size()){
            return;
        }

        mFileListToDownload.clear();
        mDownloadPath = dstPath;
        // Uses only the first item's parent path, so the prefix arithmetic in initDestPath assumes
        // every selected item shares that parent.
        mSrcFolderPath = mDownloadPath + src.get(0).getParentPath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    for (ListItem item : src) {
                        if (item == null) {
                            continue;
                        }
                        if (item.getIsDir()) {
                            // The folder id drives a recursive walk that creates local folders and
                            // queues their files; the broadcast carrying the download folder's Uri
                            // goes out after each selected folder.
                            prepareFileFromDir(item.getNetFileId());
                            mContext.sendBroadcast(new Intent("netdisk_create_dir", Uri.fromFile(new File(mDownloadPath))));
                        } else {
                            DbItem db = new DbItem();
                            db.url = item.getNetFileId();
                            db.fileSize = item.getSize();

                            // The raw local path is download folder + remote parent path + name,
                            // which getNewFilePath then reshapes and renames on a clash.
                            db.filePath = getNewFilePath(mDownloadPath + item.getParentPath() + item.getText());
                            // Any item whose final path resolves outside the download folder is
                            // skipped without a message and does not count toward the total.
                            if (!isInsideDownloadPath(db.filePath)) {
                                continue;
                            }

                            File file = new File(db.filePath);

                            String fileName = file.getName();
                            db.fileName = fileName;

                            mTotalFileSize += item.getSize();
                            mFileListToDownload.add(db);
                        }
                    }
                    // Message 1 carries the byte total as a boxed long in obj; any exception
                    // instead posts message 2, leaving a partial queue.
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = mTotalFileSize;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator-terminated
     * prefix stops /dl from matching /dl2/x; the base itself also counts as inside. An IOException
     * while resolving counts as outside.
     */
    private boolean isInsideDownloadPath(String path) {
        try {
            String base = new File(mDownloadPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * When the prefix-stripped or parent-remapped path exists, message 16 is posted and a free
     * name is taken from FileStr.disposeSameNameFile.
     */
    private String getNewFilePath(String path) {
        String localDestPath = initDestPath(path);
        if (!TextUtils.isEmpty(localDestPath)) {
            if (FileOperation.isExists(localDestPath)) {
                alertUserAndWait();
                path = FileStr.disposeSameNameFile(localDestPath);
            } else {
                path = localDestPath;
            }
        }
        return path;
    }

    /**
     * Posts message 16 to the construction-time handler and returns at once; the caller goes on
     * with the renamed path in the same step.
     */
    public void alertUserAndWait() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(16);
        }
    }

    /**
     * The message keeps the default what of 0 and carries a single string under key in its data
     * bundle.
     */
    protected void sendBundle(String key, String msg) {
        if (mHandler != null) {
            Bundle localBundle = new Bundle();
            localBundle.putString(key, msg);
            Message localMessage = mHandler.obtainMessage();
            localMessage.setData(localBundle);
            mHandler.sendMessage(localMessage);
        }
    }

    /**
     * path is a remote folder id. The local folder is made before its children are walked, so a
     * rename recorded by disposeSameNameDir redirects every child. Example: download folder
     * /sdcard/dl, selected folder pics under /; if /sdcard/dl/pics exists it becomes
     * /sdcard/dl/pics 1, and child /sdcard/dl/pics/a.jpg is placed at /sdcard/dl/pics 1/a.jpg.
     */
    private void prepareFileFromDir(String path) throws LcpDirectoryException {
        DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
        DirFile dir = dirStorage.getDirFileById(path);
        if (dir != null) {

            DirFileInfo info = dir.getDirFileInfo();
            if (info != null) {
                int len = mSrcFolderPath.length();
                String dirPath = mDownloadPath + info.getParentPath() + info.getName();
                String fileFolderNew = mDownloadPath + "/"
                        + dirPath.substring(len);
                // Returning here skips the whole subtree, not just this folder, when either
                // candidate path leaves the download folder.
                if (!isInsideDownloadPath(dirPath) || !isInsideDownloadPath(fileFolderNew)) {
                    return;
                }
                dirPath = disposeSameNameDir(dirPath, fileFolderNew);
                Util.newFolder(dirPath);
            }

            // Runs even when the folder's info was null, in which case children are queued without
            // a local folder having been created here.
            List<DirFile> subDirListInfo = dir.listDirInfo();

            if (subDirListInfo != null && subDirListInfo.size() > 0) {
                for (DirFile dirFile : subDirListInfo) {
                    if (dirFile != null) {
                        if (dirFile.isFile()) {
                            DirFileInfo fileInfo = dirFile.getDirFileInfo();
                            if (fileInfo != null) {
                                DbItem db = new DbItem();
                                db.url = fileInfo.getId();
                                db.fileSize = fileInfo.getSize();
                                // Files pass through getNewFilePath, which consults mSameNameMap
                                // by parent path, so a file lands in its folder's renamed
                                // location.
                                db.filePath = getNewFilePath(mDownloadPath + fileInfo.getParentPath() + fileInfo.getName());
                                if (!isInsideDownloadPath(db.filePath)) {
                                    continue;
                                }
                                File file = new File(db.filePath);
                                String fileName = file.getName();
                                db.fileName = fileName;
                                mTotalFileSize += db.fileSize;
                                mFileListToDownload.add(db);
                            }
                        } else {
                            // Subfolders recurse by id, repeating the create-then-queue order at
                            // each level.
                            prepareFileFromDir(dirFile.getId());
                        }
                    }
                }

            }
        }
    }

    @Override
    public void getFileList(final List<NetFileListItem> data, final String curPath) {
        final List<NetFileListItem> dataList = new ArrayList<NetFileListItem>();

        // An empty id returns without starting a worker or posting any message.
        if(TextUtils.isEmpty(curPath))
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
                    DirFile file = dirStorage.getDirFileById(curPath);

                    // Both fields are assigned before buildItem and the listing run, so they
                    // change even when a later step throws.
                    mCurrentDir = curPath;
                    mCurrentDirFileInfo = buildItem(file);

                    // The item list is new for each call and is handed to the UI as obj of message
                    // 3.
                    List<DirFile> subDirListInfo = file.listDirInfo();

                    if (dataList != null) {
                        dataList.clear();
                    }

                    if (subDirListInfo != null && subDirListInfo.size() > 0) {
                        for (DirFile dirFile : subDirListInfo) {
                            if (dataList != null) {
                                dataList.add(buildItem(dirFile));
                            }
                        }

                    }

                    if (mHandler != null) {
                        Message errmsg = mHandler.obtainMessage(3);
                        errmsg.obj = dataList;
                        errmsg.sendToTarget();
                    }
                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 14;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(14);
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean isLogin() {
        // Counts as logged in only when the account service status equals 2.
        return (2 == LcpConfigHub.init().getLenovoPsService().getStatus());
    }

    @Override
    public String getUserName() {
        return LcpConfigHub.init().getLenovoPsService().getUserName();
    }

    @Override
    public boolean login() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LcpConfigHub.init().getLenovoPsService().getStData(mContext, "contact.cloud.lps.lenovo.com", new LenovoPsService.LsfOnAuthenListener() {
                    @Override
                    public void onFinished(boolean success, String lpsust) {
                        if(mHandler != null){
                            if (success) {
                                mHandler.sendEmptyMessage(1);
                            } else {
                                if(lpsust != null && ("cancel".equals(lpsust) || "USS-0x0001".equals(lpsust))) {
                                    mHandler.sendEmptyMessage(13);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = lpsust;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }, true);

            }
        }).start();
        return true;
    }

    @Override
    public boolean logOut() {
        // Runs on the caller's thread and only opens the account page; it returns true whatever
        // the user then does.
        LcpConfigHub.init().getLenovoPsService().showAccountPage(mContext, "contact.cloud.lps.lenovo.com");
        return true;
    }

    @Override
    public int download(final String src, final String dst, final NetworkDriveService.DownloadProgessListener ll) {
        new Thread(new Runnable() {

            // Held by the Runnable so the listener's onStart can pass the resolved remote file to
            // ll.
            private DirFile mFile;
            ProgressListener listener = new ProgressListener() {
                int oldProgress = 0;

                @Override
                public void onSubProgress(long current, long total, Bundle arg2) {
                }

                @Override
                public void onStart(Bundle arg0) {
                    if (ll != null) {
                        ll.onStart(mFile);
                    }
                }

                @Override
                public void onProgress(long current, long total, Bundle arg2) {
                    // Integer percent, truncated: 512 of 2048 bytes gives 25. A callback is made
                    // only when that value changes, so at most about one per percent.
                    int progress = (int) (((float) current / total) * 100);
                    if (oldProgress != progress) {
                        oldProgress = progress;
                        if (ll != null) {
                            ll.onDownloadProgess(progress, oldProgress, total);
                        }
                    }
                }

                @Override
                public void onFinish(Bundle arg0) {
                    if (ll != null) {
                        ll.onFinish(arg0);
                    }
                }
            };

            @Override
            public void run() {

                try {
                    Log.v("cc", "download:" + dst);
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(
                            DirectoryUtil.getUserId());

                    mFile = dirStorage.getDirFileById(src);
                    // If the id resolves to null, neither the listener nor the database row is
                    // touched.
                    if (mFile != null) {
                        Log.v("FileBrowser Net", "downloading file name:" + dst);

                        mFile.save(new File(dst), listener);
                    }

                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    // On failure the download row keyed by dst is set to status 2, and ll.onFinish
                    // gets a bundle with result 1.
                    DbHelper.getInstance().getAppDao().updateDownloadItemStatus(dst, 2);
                    Log.v("cc", "download err:" + throwable.getMessage());

                    Log.v("FileBrowser Net", "download file error name:" + dst);

                    Bundle bd = new Bundle();
                    bd.putInt("result", 1);
                    if (ll != null) {
                        ll.onFinish(bd);
                    }
                }
            }
        }).start();

        return -1;
    }

    /**
     * Returns the text after the last "/", or "" for null, empty, slash-free input, or a path
     * whose only slash is at index 0: a/b.txt gives b.txt, /b.txt gives "".
     */
    private String getFileName(String path) {
        if (path != null && !"".equals(path)) {
            int index = path.lastIndexOf("/");
            if (index > 0) {
                return path.substring(index + 1);
            }
        }

        return "";
    }

    @Override
    public int upload(final String src, final String dst, final NetworkDriveService.DownloadProgessListener ll) {
        new Thread(new Runnable() {

            private DirFile mFile;
            ProgressListener listener = new ProgressListener() {
                int oldProgress = 0;

                @Override
                public void onSubProgress(long current, long total, Bundle arg2) {
                }

                @Override
                public void onStart(Bundle arg0) {
                    if (ll != null) {
                        ll.onStart(mFile);
                    }
                }

                @Override
                public void onProgress(long current, long total, Bundle arg2) {

                    // Same truncated percent and change-only reporting as in download.
                    int progress = (int) (((float) current / total) * 100);
                    if (oldProgress != progress) {
                        oldProgress = progress;
                        if (ll != null) {
                            ll.onDownloadProgess(progress, oldProgress, total);
                        }
                    }
                }

                @Override
                public void onFinish(Bundle arg0) {
                    if (ll != null) {
                        ll.onFinish(arg0);
                    }
                }
            };

            @Override
            public void run() {

                try {
                    Log.v("upload", "upload File:" + dst);
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(
                            DirectoryUtil.getUserId());
                    DirFile selectItem = dirStorage.getDirFileById(src);
                    if (selectItem != null) {
                        Log.v("FileBrowser Net", "uploading file name:" + dst);
                        mFile = selectItem.addFile();
                        mFile.uploadFile(getFileName(dst), dst, true, listener, null);
                    }

                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    // Rebuilds the key from dst and src with the same encoding used when the item
                    // was queued, so the failure status lands on that row.
                    DbHelper.getInstance().getAppDao().updateUploadItemStatus(DbItem.encodeUploadPath(dst, src), 2);
                    Log.v("upload", "upload err:" + throwable.getMessage());

                    Log.v("FileBrowser Net", "upload file error name:" + dst);

                    Bundle bd = new Bundle();
                    bd.putInt("result", 1);
                    if (ll != null) {
                        ll.onFinish(bd);
                    }
                }
            }
        }).start();

        return -1;
    }

    @Override
    public boolean cut(String src, String dst) {
        // Reports false without contacting the service.
        return false;
    }


    @Override
    public boolean mkdir(String path, final String name) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
                    DirExistsTag dirTag = dirStorage.addDirectory(mCurrentDir, name, null);
                    boolean exist = dirTag.isExistFlag();
                    // An existing folder is reported as message 6 with the localized name-exists
                    // text; a new one as message 5 carrying the item built from the created
                    // folder.
                    if (exist) {
                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            msg.obj = mContext.getString(R.string.File_file_name_exist);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        String dirId = dirTag.getId();
                        DirFile file = dirStorage.getDirFileById(dirId);

                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 5;
                            msg.obj = buildItem(file);
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 6;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();

        return false;
    }


    @Override
    public void delete(final String path) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
                    DirFile selectItem = dirStorage.getDirFileById(path);
                    if (selectItem != null) {
                        selectItem.delete();
                    }


                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = FileGlobal.mSELFILEPOS.get(0).toString();
                        mHandler.sendMessage(msg);
                    }
                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 10;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void delete(final List<ListItem> list) {
        if(null == list || 0 >= list.size()){
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean delete = false;
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());

                    // Walks from last to first, pairing each item with the mSELFILEPOS entry at
                    // the same index; past the end of that list, message 9 goes out with no obj.
                    for(int i = list.size()-1; i >= 0; i--){
                        ListItem item = list.get(i);
                        if (item == null) {
                            continue;
                        }

                        // Non-positive ids are default folders and must not be deleted
                        if(Long.parseLong(item.getNetFileId()) > 0){
                            DirFile selectItem = dirStorage.getDirFileById(item.getNetFileId());
                            if (selectItem != null) {
                                selectItem.delete();
                            }


                            if (mHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 9;
                                if(i < FileGlobal.mSELFILEPOS.size()){
                                    msg.obj = FileGlobal.mSELFILEPOS.get(i).toString();
                                }
                                mHandler.sendMessage(msg);

                                // delete is set only when mHandler exists, so the final empty
                                // message 9 follows at least one per-item 9.
                                delete = true;
                            }
                        } else{
                            if (mHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = mContext.getString(R.string.netdisk_default_dir_dont_delete);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                    // A library failure stops the loop: items not yet reached are left, and
                    // message 10 carries the root cause message.
                    if (delete && mHandler != null) {
                        mHandler.sendEmptyMessage(9);
                    }

                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 10;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean rename(final String oldName, final String newName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DirStorage dirStorage = DefaultDirStorageFactory.getInstance().getDirStorage(DirectoryUtil.getUserId());
                    DirFile selectItem = dirStorage.getDirFileById(oldName);
                    if (selectItem != null) {
                        selectItem.rename(newName);
                    }

                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(7);
                    }
                } catch (LcpDirectoryException e) {
                    Throwable throwable = e.getRootCauseException();
                    if (throwable instanceof IOException) {
                    } else if (throwable instanceof BusinessException) {
                    } else {

                    }

                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = throwable.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
        return true;
    }
}
