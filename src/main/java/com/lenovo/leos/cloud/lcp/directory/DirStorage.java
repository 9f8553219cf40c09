package com.lenovo.leos.cloud.lcp.directory;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirExistsTag;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileDownloadInfo;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileUploadInfo;
import com.lenovo.leos.cloud.lcp.directory.pool.DirFruture;

import java.util.List;
import java.util.Map;

/**
 * 获取或创建小文件流的入口对象
 */
public interface DirStorage {

    /**
     * 获取本Storage的userId
     * 
     * @return
     */
    public String getUserId();

    /**
     * 根据路径获取Directory
     * 
     * @param pathList
     * @return
     * @throws LcpDirectoryException
     */
    public List<DirFile> getDirFileByPath(List<String> pathList) throws LcpDirectoryException;;

    /**
     * 列出指定路径的小文件
     * 
     * @param path 文件路径
     * @return
     */
    public List<DirFile> listDirFileByPath(String path) throws LcpDirectoryException;

    /**
     * Lists the entries under the directory with the given id.
     */
    public List<DirFile> listDirInfo(String dirId) throws LcpDirectoryException;

    /**
     * 批量删除小文件
     * 
     * @param dirIdList 小文件ID列表
     * @return List<String>
     * @throws LcpDirectoryException
     */
    public List<String> deleteByList(List<String> dirIdList) throws LcpDirectoryException;

    /**
     * 获取根目录
     * 
     * @return DirFile
     */
    public DirFile getRootDirectory() throws LcpDirectoryException;

    /**
     * 创建目录
     * 
     * @param dirIdList 目录列表
     * @return Map<String, DirExistsTag> 批量操作结果
     */
    public Map<String, DirExistsTag> addDirectory(List<String> dirIdList) throws LcpDirectoryException;

    /**
     * 创建目录
     * @param parentId 父目录id
     * @param name 目录名
     * @param dirAux 扩展参数
     * @return DirExistsTag 是否存在key
     */
    public DirExistsTag addDirectory(String parentId, String name,  DirAux dirAux) throws LcpDirectoryException;

    /**
     * 根据ID获取小文件
     * 
     * @param dirId 小文件ID
     * @return DirFile
     */
    public DirFile getDirFileById(String dirId) throws LcpDirectoryException;

    /**
     * 批量下载小文件
     * 
     * @param downloadInfo 下载的小文件信息集合
     * @return Map<DirFileDownloadInfo, DirFruture> 批量操作结果
     * @throws LcpDirectoryException
     */
    public Map<DirFileDownloadInfo, DirFruture> downloadDirFile(List<DirFileDownloadInfo> downloadInfo, ProgressListener progressListener, boolean overCurrentFile)
            throws LcpDirectoryException;

    /**
     * Uploads a batch of files. The overRide flag and the progress listener apply to every item,
     * and each upload info maps to its own future in the result.
     */
    public Map<DirFileUploadInfo, DirFruture> uploadDirFile(List<DirFileUploadInfo> uploadInfo, ProgressListener progressListener, boolean overRide)
            throws LcpDirectoryException;

    /**
     * Returns storage information for this storage's user.
     */
    public StoreInfo getStoreInfo() throws LcpDirectoryException;

    /**
     * Returns the configuration for this storage's user.
     */
    public UserConfig getUserConfig() throws LcpDirectoryException;
}
