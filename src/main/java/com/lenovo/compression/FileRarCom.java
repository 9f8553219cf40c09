/*
 * Reads RAR archives through the unrar library so they can be listed, fully extracted, extracted
 * by subtree, or have one entry opened; the compression methods only return false. Full extraction
 * runs as initUnCompression, then a loop of unCompressionhasMoreElements, getNextPath and
 * unCompressionNext, then unCompressionOver. unCompressionList walks the archive once to build a
 * cached list of headers, which the path-based listing, subtree extraction, size and open methods
 * then scan by path prefix. These methods share mFileHeader, mItemPath and mSkipEntry, which must
 * be set before unCompressionNext writes an entry, and every target path is checked against its
 * destination folder first.
 */
package com.lenovo.compression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileRarCom extends FileCompressionBase
{
    /**
     * Open archive; setCancel and unCompressionOver close it and set it to null, which makes
     * unCompressionList rebuild its cache on the next call.
     */
    private Archive mArchive = null;
    /**
     * Header list read at init time; used only to count entries.
     */
    private List<FileHeader> mFileHeaderList = null;
    /**
     * Current entry, set by unCompressionhasMoreElements or directly by the subtree and open
     * methods, then read by getNextPath and unCompressionNext.
     */
    private FileHeader mFileHeader = null;
    /**
     * True when the current entry's resolved target lies outside its destination folder;
     * unCompressionNext then counts the entry without writing it and clears the flag.
     */
    private boolean mSkipEntry = false;
    /**
     * Every header in archive order, built once by unCompressionList; directory paths end with a
     * separator.
     */
    private List<rarFileElement> rarFileElementList;
    private List<ListItem> rarRootPathList;

    /**
     * Cached entry: normalized path, modification time in milliseconds, and its header.
     */
    class rarFileElement {
        String filePath;
        long time;
        FileHeader fileHeader;
    }

    public FileRarCom(Context context){
        mContext = context;
    }

    /**
     * Creating RAR archives is not supported, so this and the next three methods do nothing or
     * return false.
     */
    public boolean initCompression(String compressionPath, String comment, FileZipWorker worker){
        return false;
    }
    public boolean compressionfile(String srcFile){
        return false;
    }
    public boolean compressionFolder(String srcFile){
        return false;
    }
    public void compressionOver(){}

    /**
     * Closing and nulling the archive on cancel makes unCompressionhasMoreElements return false
     * from then on.
     */
    public void setCancel(boolean isCancel){
        super.setCancel(isCancel);
        if(mArchive != null && isCancel){
            try {
                mArchive.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mArchive = null;
        }
    }

    /**
     * Any RarException, IOException or NullPointerException while opening yields false; the worker
     * is stored even then.
     */
    public boolean initUnCompression(String compressionPath, FileZipWorker worker){
        boolean bResult = true;

        mWorker = worker;

        try {
            mUnCompressionPath = compressionPath;
            mArchive = new Archive(new File(mUnCompressionPath));
            mFileHeaderList = mArchive.getFileHeaders();     
            isEncrypted = mArchive.isEncrypted();
            Log.v("FileBrowser", "initUnCompression isEncrypted = " + isEncrypted);
        } catch (RarException e) {
            bResult = false;
        } catch (IOException e) {
            bResult = false;
        } catch (NullPointerException e){
            bResult = false;
        }

        return bResult;
    }

    public boolean getIsEncrypted(){
        return  isEncrypted;
    }

    /**
     * Each entry counts as one unit, so size equals the header count: an archive with 3 files and
     * 2 folders gives num 5 and size 5; with no header list both are 0.
     */
    public unZipSizeData getUnCompressionItemsSize(){
        long size = 0;
        unZipSizeData data = new unZipSizeData();
        if(mFileHeaderList != null){
            size = mFileHeaderList.size();
            data.num = mFileHeaderList.size();
        }
        data.size = size;
        return data;
    }

    /**
     * Reopening the archive restarts nextFileHeader from the first header; errors are only
     * printed.
     */
    public void reInit(){
        try {
            if(mArchive != null){
                mArchive.close();
            }
            mArchive = new Archive(new File(mUnCompressionPath));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RarException e) {
            e.printStackTrace();
        }        
    }

    /**
     * Must be called before getNextPath and unCompressionNext, since it loads the header they both
     * use.
     */
    public boolean unCompressionhasMoreElements(){
        boolean bResult = true;
        if(mArchive != null){
            mFileHeader = mArchive.nextFileHeader();
            if(mFileHeader == null){
                bResult = false;
            }
        }
        else{
            bResult = false;
        }

        return bResult;
    }

    /**
     * Example: folder "/sdcard/out" and header "docs\a.txt" give "/sdcard/out/docs/a.txt"; a name
     * such as "../x" resolves outside the folder and sets mSkipEntry. With no current header the
     * previous path is returned.
     */
    public String getNextPath(){
        String fileHeaderName = "";

        if(mFileHeader != null){
            fileHeaderName = getFileHeaderName(mFileHeader);
            mItemPath = unCompressionFolder + File.separator + fileHeaderName;
            mSkipEntry = !isInsideFolder(unCompressionFolder, mItemPath);
        }

        return mItemPath;
    }

    /**
     * Progress is measured in entries, one unit each, matching the size methods.
     */
    public long getUnCompressionNextSize(){
        return 1;
    }

    /**
     * Returns the progress units reported for this entry: 1 for a skipped entry, 1 for each
     * directory created, plus 1 for an extracted file, so a file whose parent folder was missing
     * returns 2.
     */
    public int unCompressionNext(){
        int size = 0;

        if(mSkipEntry){
            mSkipEntry = false;
            size++;
            if(mWorker != null){
                mWorker.updateCompleteSize(1);
            }
            return size;
        }

        // An already existing directory reports nothing and returns 0.
        if(mFileHeader.isDirectory()){
            if(!FileOperation.isExists(mItemPath)){
                FileOperation.newDir(mItemPath, mContext);
                size++;
                if(mWorker != null){
                    mWorker.updateCompleteSize(1);
                }
            }
        }
        else{
            FileOutputStream fos = null;
            // mItemPath is always built with "/" before the entry name, so the last "/" separates
            // the parent folder.
            String fileDir = mItemPath.substring(0, mItemPath.lastIndexOf("/"));
            if(!FileOperation.isExists(fileDir)){
                size++;
                FileOperation.newDir(fileDir, mContext);
                if(mWorker != null){
                    mWorker.updateCompleteSize(1);
                }
            }

            // Once any encrypted entry is seen the flag stays set, so this and all later file
            // entries are counted and skipped without extraction.
            if(mFileHeader.isEncrypted()){
                isEncrypted = true;
            }
            // Encrypted entries are counted but not extracted.
            if(isEncrypted){
                size++;
                if(mWorker != null){
                    mWorker.updateCompleteSize(1);
                }
                return size;
            }

            File fileDest = null;
            try{
                fileDest = new File(mItemPath);
                if(mWorker != null){
                    mWorker.updateUnzipFileName(FileOperation.getName(mItemPath));
                    mWorker.updateUnzipFileSize(1);
                }
                fos = new FileOutputStream(fileDest);
                if (fos != null){
                    mArchive.extractFile(mFileHeader, fos);
                }
                fos.close();
                // A file extracted after cancellation is deleted so no partial output remains.
                if(bIsCancel){
                    fileDest.delete();
                }

                size++;
                if(mWorker != null){
                    mWorker.updateCompleteSize(1);
                }

            }catch (FileNotFoundException e) {
                return size;
            } catch (RarException e) {
                return size;
            } catch (IOException e) {
                return size;
            }finally{
                if(fos != null){
                    try{
                        fos.close();
                    }catch(IOException e){
                    }
                }
                if(fileDest != null){
                    if(bIsCancel){
                        fileDest.delete();
                    }
                }
            }
        }
        return size;
    }
    /**
     * Exceptions, including a null archive, are ignored.
     */
    public void unCompressionOver(){
        try{
            mArchive.close();
            mArchive = null;
        }catch(Exception e){            
        }
    }

    /**
     * Adds the entry to the root list only when its path, after the directory's trailing separator
     * is removed, has no '/': "docs/" becomes "docs" with the folder icon, while "docs/a.txt" is
     * not added.
     */
    private void addRarRootPathList(rarFileElement zfe)
    {
        String fp;
        Drawable currentIcon;
        if(zfe.fileHeader.isDirectory()){
            fp = zfe.filePath.substring(0, zfe.filePath.length() - 1);
            currentIcon =  FileBrowserIcon.dDirectory;
        }
        else{
            fp = zfe.filePath;
            currentIcon = getDrawable(mContext, fp);
        }

        if(fp.indexOf('/') == -1)
        {
            String abstractPath = mUnCompressionPath + "/" + fp;
            ListItem  listItem = new ListItem(abstractPath, currentIcon);
            listItem.setText(fp);
            listItem.setTime(zfe.time);
            rarRootPathList.add(listItem);
        }

    }
    /**
     * Returns direct children of filePath: for "docs", "docs/a.txt" is listed as "a.txt",
     * "docs/sub/b.txt" is left out because its rest still has '/', and "docsx/c" is left out
     * because the character after the prefix is 'x'.
     */
    private List<ListItem> findPathList(String filePath)
    {
        int len = filePath.length();
        List<ListItem> pathList = new ArrayList<ListItem>();
        for(int i = 0;i < rarFileElementList.size();i++){
            if(bIsCancel){
                break;
            }
            String fp;
            Drawable currentIcon;
            if(rarFileElementList.get(i).fileHeader.isDirectory()){
                fp = rarFileElementList.get(i).filePath.substring(0, rarFileElementList.get(i).filePath.length() - 1);
                currentIcon =  FileBrowserIcon.dDirectory;
            }
            else{
                fp = rarFileElementList.get(i).filePath;
                currentIcon = getDrawable(mContext, fp);
            }
            int fpLength = fp.length();
            if(filePath.equals(fp) || len >= fpLength)
                continue;

            String tmp = fp.substring(0, len);
            if(filePath.equals(tmp) && fp.charAt(len) == '/')
            {
                String subPath = fp.substring(len+1, fpLength);
                if(subPath.indexOf('/') == -1)
                {
                    String abstractPath = mUnCompressionPath+ "/" + fp;
                    ListItem  listItem = new ListItem(abstractPath, currentIcon);
                    listItem.setText(subPath);
                    listItem.setTime(rarFileElementList.get(i).time);
                    pathList.add(listItem);
                }
            }
        }
        return pathList;
    }

    /**
     * A null path returns null; "/" returns the root list and any other path its direct children.
     */
    public List<ListItem> unCompressionList(String filePath)
    {
        if (filePath == null)
            return null;

        if (rarFileElementList == null || mArchive == null)
        {
            rarFileElementList = new ArrayList<rarFileElement>();
            rarRootPathList = new ArrayList<ListItem>();

            // The archive is reopened so the walk starts at the first header even after an earlier
            // extraction pass.
            reInit();
            while(unCompressionhasMoreElements()){
                if(bIsCancel){
                    break;
                }
                rarFileElement zfe = new rarFileElement();


                zfe.fileHeader = mFileHeader;
                String fileHeaderName = getFileHeaderName(mFileHeader);
                // getMTime returns a Date; the time is kept in milliseconds for the list items.
                zfe.time = zfe.fileHeader.getMTime().getTime();  
                zfe.filePath = fileHeaderName;
                rarFileElementList.add(zfe);
                addRarRootPathList(zfe);
            }
        }
        if (filePath.equals("/"))
        {
            return rarRootPathList;
        } else
            return findPathList(filePath);
    }
    /**
     * Extracts filePath and everything under it, in archive order, into the parent of
     * unCompressionFolder: with "/sdcard/out/docs" the entry "docs/a.txt" goes to
     * "/sdcard/out/docs/a.txt". Needs the cache built by unCompressionList.
     */
    public void unCompressionSubFile(String filePath, int index)
    {
        int len = filePath.length();
        int unZipSize = 0;
        for(int i = 0;i < rarFileElementList.size();i++){
            if(bIsCancel){
                break;
            }
            String fp;
            if(rarFileElementList.get(i).fileHeader.isDirectory()){
                fp = rarFileElementList.get(i).filePath.substring(0, rarFileElementList.get(i).filePath.length() - 1);
            }
            else{
                fp = rarFileElementList.get(i).filePath;
            }
            int fpLength = fp.length();
            if(len > fpLength)
                continue;

            String tmp = fp.substring(0, len);
            // Matches the path itself or any path continuing with '/', so "docs" matches "docs"
            // and "docs/a" but not "docsx".
            if(filePath.equals(tmp) && (fpLength == len || fp.charAt(len) == '/'))
            {
                mFileHeader = rarFileElementList.get(i).fileHeader;
                String entryName = getFileHeaderName(mFileHeader);
                int lastDot = unCompressionFolder.lastIndexOf('/');
                String foldPath = unCompressionFolder.substring(0, lastDot);                
                mItemPath = foldPath + "/" + entryName;
                mSkipEntry = !isInsideFolder(foldPath, mItemPath);
                if(mWorker != null){
                    mWorker.setUnzipSubDirProgress(index);
                }
                unCompressionNext();
                unZipSize ++;
            }
        }
    }
    /**
     * Uses the same matching as unCompressionSubFile and counts one unit per entry, so size and
     * num are equal.
     */
    unZipSizeData unCompressionSubFileSize(String filePath){
        long fileSize = 0;
        int num = 0;
        unZipSizeData data = new unZipSizeData();
        int len = filePath.length();
        for(int i = 0;i < rarFileElementList.size();i++){
            if(bIsCancel){
                break;
            }
            String fp;
            if(rarFileElementList.get(i).fileHeader.isDirectory()){
                fp = rarFileElementList.get(i).filePath.substring(0, rarFileElementList.get(i).filePath.length() - 1);
            }
            else{
                fp = rarFileElementList.get(i).filePath;
            }
            int fpLength = fp.length();
            if(len > fpLength)
                continue;

            String tmp = fp.substring(0, len);
            if(filePath.equals(tmp) && (fpLength == len || fp.charAt(len) == '/')){
                fileSize += 1;
                num ++;
            }
        }

        data.size = fileSize;
        data.num = num;
        return data;
    }

    /**
     * Extracts one file entry into the temporary directory and returns that path: with "/t/" and
     * entry "a/b.txt" the file goes to "/t/a/b.txt". Directories are ignored; returns null without
     * a cache, with no match, or after cancellation.
     */
    public String unCompressionOpenFile(String filePath)
    {
        String tmpFilePath = null;
        if (rarFileElementList == null)
            return null;
        for (int i = 0; i < rarFileElementList.size();i++)
        {
            if(bIsCancel){
                break;
            }                   
            if(rarFileElementList.get(i).fileHeader.isDirectory())
                continue;
            String fp =rarFileElementList.get(i).filePath;
            if (filePath.equals(fp))
            {                
                mFileHeader = rarFileElementList.get(i).fileHeader;
                String entryName = getFileHeaderName(mFileHeader); 
                tmpFilePath = new String(FileGlobal.temporaryDirPath + entryName);                
                mItemPath = tmpFilePath;
                mSkipEntry = !isInsideFolder(FileGlobal.temporaryDirPath, mItemPath);
                unCompressionNext();
                return tmpFilePath;
            }
        }
        return tmpFilePath;
    }

    /**
     * Canonical paths resolve ".." and symbolic links; the appended separator stops a sibling such
     * as "/outside/x" from matching folder "/out". An IOException counts as outside.
     */
    private boolean isInsideFolder(String folder, String path){
        try{
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        }catch(IOException e){
            return false;
        }
    }

    /**
     * Backslashes become "/" and directories get a trailing separator, so directory "dir\sub"
     * becomes "dir/sub/"; callers strip that last character. A null header gives null.
     */
    private String getFileHeaderName(FileHeader fileHeader){
        String fileHeaderName = null;

        if(fileHeader == null){
            return fileHeaderName;
        }

        // Prefer the wide (unicode) name when it holds Chinese characters.
        fileHeaderName = fileHeader.getFileNameW().trim();
        if(!FileStr.existZH(fileHeaderName)){
            fileHeaderName = fileHeader.getFileNameString().trim();
        }
        fileHeaderName = fileHeaderName.replaceAll("\\\\", "/");
        if(fileHeader.isDirectory()){
            fileHeaderName = fileHeaderName + File.separator;
        }

        return fileHeaderName;
    }
}
