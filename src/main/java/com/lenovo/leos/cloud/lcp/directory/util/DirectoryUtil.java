/*
 * Static helpers for the directory client: they parse server JSON into DirFile objects, pick
 * server address rollers, place breakpoint records and report timing events. A response string
 * first passes through getJsonFromResponse, which throws unless the result code is OK.
 * buildCountBean then turns the list array into DirFile objects via buildDirFileInfo.
 * getBreakPointSupport builds on getBreakFilePath, and the tractEvent overloads measure elapsed
 * time from a caller-supplied start.
 */
package com.lenovo.leos.cloud.lcp.directory.util;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.TrackUtil;
import com.lenovo.leos.cloud.lcp.directory.DirFile;
import com.lenovo.leos.cloud.lcp.directory.DirFileImpl;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileInfo;
import com.lenovo.leos.cloud.lcp.directory.protocol.DirProtocol;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.FileBaseBreakpointSupport;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirectoryUtil {

	private DirectoryUtil(){
	}
	/**
	 * 获取当前用户ID
	 * 
	 * @return
	 */
	public static String getUserId() {
		String userId = LcpConfigHub.init().getLenovoId().getUsername();
		return userId;
	}

	/**
	 * 获取缩略图URL的key,规则：宽_高, 例如：50_50
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static String getThubmKey(int width, int height) {
		return width + "_" + height;
	}

	public static boolean successResultFromResponse(JSONObject json) {
		// optInt yields 0 when the key is missing or not numeric, so a response without a result
		// field counts as success here, unlike in getJsonFromResponse.
		int result = json.optInt(DirProtocol.KEY_RESULT);
		return (result == DirProtocol.VALUE_RESULT_OK);
	}

	public static JSONObject getJsonFromResponse(String responseData)
			throws BusinessException {
		try {
			JSONObject json = new JSONObject(responseData);
			// getInt throws JSONException when the key is absent; that case, like malformed text,
			// ends up as ServerRuntimeException. A present but non-zero code becomes a
			// BusinessException carrying the msg text, which is empty when msg is missing.
			int result = json.getInt(DirProtocol.KEY_RESULT);
			if (result != DirProtocol.VALUE_RESULT_OK) {
				String error = json.optString(DirProtocol.KEY_MSG);
				throw new BusinessException(error);
			}
			return json;
		} catch (JSONException e) {
			throw new ServerRuntimeException(e);
		}
	}

	public static byte[] getUTF8Bytes(JSONObject json) {
		return getUTF8Bytes(json.toString());
	}

	public static byte[] getUTF8Bytes(String jsonStr) {
		try {
			return jsonStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
			// The checked encoding exception is rethrown unchecked, so callers of either overload
			// need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	public static BizURIRoller getURIRoller(String path) {
		BizURIRoller uriRoller;
		// A null or empty path returns null instead of a roller, so callers must check the result
		// before use.
		if (TextUtils.isEmpty(path)) {
			uriRoller = null;
		} else {
			String[] urls = LDSUtil.getDirFileServer();
			LenovoId lenovoId = LcpConfigHub.init().getLenovoId();
			// The roller is built from the directory file server list plus the current user's
			// account object; the no-validation variant below uses the photo server list and omits
			// the account.
			uriRoller = new BizURIRoller(urls, path, lenovoId,"file.cloud.example");
		}
		return uriRoller;
	}
	/**
	 * 没有鉴权header的BizURIRoller
	 * 
	 * @param path
	 * @return
	 */
	public static BizURIRoller getURIRollerNoValidation(String path) {
		BizURIRoller uriRoller;
		if (TextUtils.isEmpty(path)) {
			uriRoller = null;
		} else {
			String[] urls = LDSUtil.getPhotoServer();
			uriRoller = new BizURIRoller(urls, path);
		}
		return uriRoller;
	}
	
	public static URIRoller getDefaultURIRoller(String url) {
		return TextUtils.isEmpty(url) ? null : new URIRoller.DefaultURIRoller(url);
	}

	public static List<DirFile> buildCountBean(final String userId,
			JSONObject result) {
		List<DirFile> list = new ArrayList<DirFile>();
		JSONArray array = result.optJSONArray(DirProtocol.KEY_LIST);
		// A missing or empty list yields an empty, modifiable list, never null.
		if (null == array || array.length() == 0) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			DirFile countBean = buildDirFileInfo(userId, json);

			list.add(countBean);
		}
		return list;
	}
	
	public static DirFile buildDirFileInfo(final String userId,JSONObject json){
		// The same userId goes into both the outer DirFileImpl and the inner DirFileInfo.
		DirFileImpl countBean  = new DirFileImpl(userId);
        DirFileInfo bean = new DirFileInfo();
        bean.setUserId(userId);
		String id = json.optString(DirProtocol.KEY_ID);
        bean.setId(id);
		String name = json.optString(DirProtocol.KEY_NAME);
        bean.setName(name);
		// Every read uses an opt method with no fallback given, so absent numeric fields become 0
		// and absent string fields become empty strings.
		int type = json.optInt(DirProtocol.KEY_TYPE);
        bean.setType(type);
		String created = json.optString(DirProtocol.KEY_CREATED);
        bean.setCreateTime(created);
		String update = json.optString(DirProtocol.KEY_UPDATE);
        bean.setModifyTime(update);
		long size = json.optLong(DirProtocol.KEY_SIZE);
        bean.setSize(size);
		// 服务器没有就置空
		String url = json.optString(DirProtocol.KEY_URL);
        bean.setDownurl(url);
        String parentId = json.optString(DirProtocol.KEY_PARENT_ID);
        bean.setParentId(parentId);
        String parentPath = json.optString(DirProtocol.KEY_PARENT_PATH);
        bean.setParentPath(parentPath);
        
        countBean.setDirFileInfo(bean);
        return countBean;
	}
	
    /**
     * 获取断点续传的存储路径
     * @param componentid
     * @return
     */
    public static String getBreakFilePath(String componentid){
        // The trailing separator lets callers append a name directly. For componentid "file" the
        // result is the app's files directory followed by /file/.
        return ContextUtil.getContext().getFilesDir().getAbsolutePath() + File.separator + componentid + File.separator;
    }

    /**
     * 判断文件的父目录是否存在，如果不存在就创建
     * @param outputFile
     * @return true-父目录不存在且已创建，否则false
     */
    public static boolean checkFileExists(File outputFile) {
        // Returns false for a null file, for an existing parent and for a failed creation alike,
        // so false does not mean the directory exists.
        return outputFile == null ? false : !outputFile.getParentFile().exists() && outputFile.getParentFile().mkdirs();
    }
    
    public static synchronized String dateTime2String(Date date) {
        if(date == null) { 
            return null; 
        }
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // calls; the pattern uses 24-hour HH.
        final DateFormat DEFAULT_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date2String(date, DEFAULT_DATETIME_FORMAT);
    }
    
    public static synchronized String date2String(Date date, DateFormat format) {
        if (date == null) { 
            return null; 
        }
        return format.format(date); 
    }
    
    /**
     * 查找断点文件
     * @param md5
     * @param file
     * @return
     */
    public static FileBaseBreakpointSupport getBreakPointSupport(String md5,File file){
        //提供一个文件路径
        String breakPathName = DirectoryUtil.getBreakFilePath(DirProtocol.DIRECTORY_CATEGROY) + "dirFileBreakPoint" + File.separator + md5 + File.separator;
        //用于保存相关的断点信息文件
        File fbreak = new File(breakPathName);
        // The folder is keyed by md5 under the file category folder. Sources with the same md5
        // therefore share one folder and are told apart by the record name below.
        if(!fbreak.exists()){
        	fbreak.mkdirs();//创建指定的路径
        }
        //断点保存文件名言规则是：原始文件名.文件大小.break
        FileBaseBreakpointSupport appBreakPointSupport = new FileBaseBreakpointSupport(breakPathName + file.getName() + "." + file.length() + ".break");
        // For a source a.jpg of 1024 bytes the record is a.jpg.1024.break. A change in file length
        // therefore points to a new record rather than to the old one.
        return appBreakPointSupport;
    }
    
    /**
     * 
     * @param eventName
     * @param startTime
     * @param responseCode
     * @param fileCount
     */
    public static void tractEvent(String eventName,long startTime,int responseCode,int fileCount){
       
        // Elapsed milliseconds since startTime, measured at the moment of the call and narrowed to
        // int.
        int costTime = (int)(System.currentTimeMillis() - startTime);
        String trackType = TrackUtil.buildDefaultTrackType(eventName);
        LcpConfigHub.init().getTrackService().trackTaskEvent(trackType, responseCode, costTime, fileCount);
    }
    
    /**
     * 
     * @param eventName
     * @param startTime
     * @param responseCode
     * @param fileCount
     * @param fileSize
     * @param exceptionMsg
     */
    public static void tractEvent(String eventName,long startTime,int responseCode,int fileCount,String fileSize,String exceptionMsg){
        int costTime = (int)(System.currentTimeMillis() - startTime);
        String trackType = TrackUtil.buildDefaultTrackType(eventName);
        // This overload also forwards size and exception text, through tractExternalEvent instead
        // of trackTaskEvent; TrackExpDispatcher reports through it.
        LcpConfigHub.init().getTrackService().tractExternalEvent(trackType, responseCode, costTime, fileCount,fileSize,exceptionMsg);
    }
}
