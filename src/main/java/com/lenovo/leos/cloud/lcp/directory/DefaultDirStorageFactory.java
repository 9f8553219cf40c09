/*
 * Single shared factory that hands out directory storage per user id. Its constructor registers
 * TrackServiceImpl with LcpConfigHub when the class loads. Each getDirStorage call initialises
 * tracking if needed and rejects an empty id. When the id differs from the previous one, it
 * updates the tracker's user and records one tracking event. It returns a new DirStorageImpl on
 * every call.
 */
package com.lenovo.leos.cloud.lcp.directory;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.track.TrackService;
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;

/**
 * 实例入口的单例模式工厂
 *
 */
public class DefaultDirStorageFactory implements DirStorageFactory{
	
    private static DirStorageFactory instance = new DefaultDirStorageFactory();
    /**
     * Holds the last user id seen. It starts empty, so the first valid id always counts as a
     * change.
     */
    private String cacheUserid = new String();
    
    private DefaultDirStorageFactory(){
    	LcpConfigHub.init().setTrackService(TrackServiceImpl.getInstance());
    }
    
    public static DirStorageFactory getInstance(){
    	return instance;
    }

    @Override
    public DirStorage getDirStorage(final String userid) throws LcpDirectoryException {
        final long beginTime = System.currentTimeMillis();
        final TrackService trackService = LcpConfigHub.init().getTrackService();
        if (!trackService.isTrackerInitialized()) {
            trackService.initialize();
        }
        if(TextUtils.isEmpty(userid)){
            // Wrapping an AuthenticationException as the cause lets parseResultCode report
            // authorization failure (4).
            throw new LcpDirectoryException(new AuthenticationException("userid is empty!"));
        }
        if(!cacheUserid.equals(userid)){
            cacheUserid = userid;
            trackService.setUserId(userid);
            // Tracking errors are swallowed so that they never stop storage from being returned.
            try{
                DirectoryUtil.tractEvent("V1_FILEMANAGE_GET_INSTANCE_DEFAULT_FINISH", beginTime, 0, 1);
            }catch (Throwable t){
                // 此处忽略异常
            }
        }
        return new DirStorageImpl(userid);
    }
}
