/*
 * Contract for one remote directory entry, either a file or a folder, bound to a user id. It
 * covers identity getters and upload, folder creation, delete, save-to-file, rename and move. It
 * also covers listing children, an outside URL with a validity time, parent lookup, and in-memory
 * or stream download with an optional ProgressListener. Most operations report failure as
 * LcpDirectoryException, which callers can feed to ResultCodeUtil.parseResultCode.
 */
package com.lenovo.leos.cloud.lcp.directory;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirExistsTag;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface DirFile {
    boolean isFile();
    String getUserId();
    String getId();
    String getName();
    long getSize();
    String getUrl();
    
    /**
     * Upload takes an explicit parent id and file name, an overwrite flag and a progress listener.
     * cancelUploadFile is declared as a separate call.
     */
    void uploadFile(String parentId, String fileName, boolean overwrite, ProgressListener listener, DirAux attributes) throws LcpDirectoryException;
    DirExistsTag addDirectory(String newDirName, DirAux attributes) throws LcpDirectoryException;
    void cancelUploadFile();
    void delete() throws LcpDirectoryException;
    void save(File destFile, ProgressListener listener)throws LcpDirectoryException;

    DirExistsTag rename(String newName) throws LcpDirectoryException;
    /**
     * move declares IOException and BusinessException in addition to LcpDirectoryException.
     * parseResultCode maps the I/O family to network or file codes, and a BusinessException to its
     * own code.
     */
    DirExistsTag move(String toFolderId, boolean noOverwrite) throws IOException, BusinessException, LcpDirectoryException;
 
    List<DirFile> listDirInfo() throws LcpDirectoryException;
    
    String getOutsideUrl(long validTime) throws LcpDirectoryException;

    DirFileInfo getDirFileInfo();
    
    /**
     * The getData variants below declare only IOException, so their failures map to 699 or a more
     * specific file or network code.
     */
    DirFile addFile();

    DirFile getParent() throws LcpDirectoryException;
    
    /**
     *下载本文件到内存中
     * @param listener
     * @return byte[]
     * @throws IOException
     */
    byte[] getData(ProgressListener listener) throws IOException;

    /**
     *下载本文件到内存中
     * @return byte[]
     * @throws IOException
     */
    byte[] getData() throws IOException;

    /**
     * 下载本文件到内存中
     * @param listener
     * @return OutputStream
     * @throws IOException
     */
    OutputStream getData2OutputStream(ProgressListener listener) throws IOException;

}
