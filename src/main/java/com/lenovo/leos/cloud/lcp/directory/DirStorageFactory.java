/*
 * Interface that hands out the DirStorage belonging to a given user id.
 */
package com.lenovo.leos.cloud.lcp.directory;

import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;

/**
 * 获取小文件流管理的Storage
 */
public interface DirStorageFactory {

    public DirStorage getDirStorage(String userId) throws LcpDirectoryException;
}
