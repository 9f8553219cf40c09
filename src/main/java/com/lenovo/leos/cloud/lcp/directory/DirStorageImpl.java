/*
 * Implements the directory storage interface for one user over HTTP. Each public call checks its
 * arguments, then posts form pairs or a JSON array of paths to a relative action path through one
 * shared HttpRequestMachine. The reply is parsed with DirectoryUtil and mapped into beans built
 * with the stored user id. Network and business failures are logged and rethrown as
 * LcpDirectoryException, while several calls instead wrap their work in a TrackExpJob handed to a
 * TrackExpDispatcher under an event name. Batch upload and download can first drop targets that
 * already exist, then pass the rest to the shared upload or download executor and record a timing
 * event in a finally block.
 */
package com.lenovo.leos.cloud.lcp.directory;

import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirExistsTag;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileDownloadInfo;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileUploadInfo;
import com.lenovo.leos.cloud.lcp.directory.pool.DirDownloadExecutor;
import com.lenovo.leos.cloud.lcp.directory.pool.DirFruture;
import com.lenovo.leos.cloud.lcp.directory.pool.DirUploadExecutor;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.directory.util.TrackExpDispatcher;
import com.lenovo.leos.cloud.lcp.directory.util.TrackExpJob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目录空间模块全功能实现
 * 
 */
public class DirStorageImpl implements DirStorage {
	
	/**
	 * Log tag, used only for the timing message in listDirInfo.
	 */
	private static final String TAG = "DirStorageImpl";
	
	/**
	 * Owner id fixed at construction and passed to every bean builder and setter below that takes
	 * a user id.
	 */
	private String userId;
	/**
	 * One request machine per instance, reused by every GET and POST in this class.
	 */
	private HttpRequestMachine httpMachine;
	/**
	 * Cached user name, null until getUserName first runs.
	 */
	private String currentUser;

	public DirStorageImpl(String userid) {
		// The id is stored as given; no null or empty check is made here.
		this.userId = userid;
		httpMachine = new HttpRequestMachine();
	}
	
	@Override
	public String getUserId() {
		return userId;
	}
	
	@Override
	public StoreInfo getStoreInfo() throws LcpDirectoryException {
		try {
			StoreInfo storeInfo = new StoreInfo();
	    	
			String responseData = this.doHttpGet("file/getspace.action");
			JSONObject json = DirectoryUtil.getJsonFromResponse(responseData);
			storeInfo.setUserId(userId);
			// The space figures sit under the reply's data object; a missing data object raises
			// BusinessException, which the catch below wraps.
			JSONObject dataJson = json.optJSONObject("data");
			if(dataJson == null){
				throw new BusinessException("Cannot get json from KEY_DATA");
			}
			// optLong yields 0 for any figure the server leaves out.
			storeInfo.setSpace(dataJson.optLong("space"));
			storeInfo.setFreespace(dataJson.optLong("freespace"));
			storeInfo.setTotalspace(dataJson.optLong("totalspace"));
			return storeInfo;
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
	}

	public String getUserName() {
		// Looked up once and cached; if the lookup returns null the cache stays empty, so the next
		// call looks it up again.
		if(currentUser == null) {
			currentUser = LSFUtil.getUserName();
		}
		return currentUser;
	}
	
	/**
	 * 
	 * @todo  发送HttpRequest的Get请求 并返回Response信息
	 * @param uri
	 * @return String
	 * @throws IOException 
	 */
	private String doHttpGet(String uri) throws IOException {
		
		// Resolves the relative action path to a roller through DirectoryUtil, then fetches the
		// reply body as text.
		BizURIRoller roller = DirectoryUtil.getURIRoller(uri);
		return httpMachine.getForText(roller);
	}

	/**
	 * 
	 * @todo  发送HttpRequest的Post请求 并返回Response信息
	 * @param uri
	 * @param postData
	 * @return String
	 * @throws IOException 
	 */
	private String doHttpPost(String uri, List<BasicNameValuePair> postData) throws IOException {
		
		// Sends the pairs as a form body; the dirid, fileid, create and delete actions use this
		// overload.
		BizURIRoller roller = DirectoryUtil.getURIRoller(uri);
		return httpMachine.postForText(roller, postData);
	}

	/**
	 * 
	 * @todo  发送HttpRequest的Post请求 并返回Response信息
	 * @param uri
	 * @param postData
	 * @return String
	 * @throws IOException 
	 */
	private String doHttpPost(String uri, String postData) throws IOException {
		
		// Sends a raw string body; the path/list and path/create calls pass a JSON array's text
		// here.
		BizURIRoller roller = DirectoryUtil.getURIRoller(uri);
		return httpMachine.postForText(roller, postData);
	}
	
	@Override
	public List<DirFile> listDirInfo(String dirId) throws LcpDirectoryException {
		
		// An empty or null id fails with IllegalArgumentException before any request, not with
		// LcpDirectoryException.
		if(TextUtils.isEmpty(dirId)) {
			throw new IllegalArgumentException("listDirFile() dirId is empty");
		}
		try {
			// The logged time covers both the round trip and building the beans, in milliseconds.
			long start = System.currentTimeMillis();
			JSONObject json = buildCountResponse(dirId);
			List<DirFile> resultList = DirectoryUtil.buildCountBean(userId, json);
			long cos = System.currentTimeMillis() - start;
			LogUtil.d(TAG, "query listDirInfo("+dirId+") time-consuming :"+cos);
			return resultList;
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
	}

	/**
	 * 
	 * @todo  发送HttpRequest请求  并获取Response的JSON数据
	 * @param dirId
	 * @return JSONObject
	 * @throws IOException 
	 * @throws BusinessException 
	 */
	private JSONObject buildCountResponse(String dirId) throws IOException, BusinessException {
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// The directory id goes in a single dirid form field.
		BasicNameValuePair valuePair = new BasicNameValuePair("dirid", dirId);
		postData.add(valuePair);
		
		String responseData = doHttpPost("directory/list.action", postData);
		return DirectoryUtil.getJsonFromResponse(responseData);
	}

	/**
	 * 
	 * @todo 根据ID查询文件或者目录的信息
	 * @param fileId
	 * @return JSONObject
	 * @throws IOException 
	 * @throws BusinessException 
	 */
	private JSONObject buildInfoByIdResponse(String fileId) throws IOException, BusinessException {
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// Files and directories are both looked up through the same fileid field.
		BasicNameValuePair valuePair = new BasicNameValuePair("fileid", fileId);
		postData.add(valuePair);
		
		String responseData = doHttpPost("file/getinfo.action", postData);
		return DirectoryUtil.getJsonFromResponse(responseData);
	}
    
	@Override
	public DirFile getDirFileById(String id) throws LcpDirectoryException {
		
		if(TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException("Argument id is empty!");
		}
		try {
			JSONObject json = buildInfoByIdResponse(id);
	    	DirFile dirFile = DirectoryUtil.buildDirFileInfo(userId, json);
	    	return dirFile;
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
	}
	
	@Override
	public DirExistsTag addDirectory(final String dirId, final String name, DirAux aux) throws LcpDirectoryException {
		
		// Both the parent id and the new name must be non-empty.
		if(TextUtils.isEmpty(dirId) || TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("addDirectory() dirId or name is empty!");
		}
		
		// The request and parsing run inside this job; the dispatcher is started below under an
		// event name and its result is returned.
		TrackExpDispatcher<DirExistsTag> ed = new TrackExpDispatcher<DirExistsTag>(new TrackExpJob<DirExistsTag>() {
			@Override
			public DirExistsTag run() throws Exception {
				JSONObject json = buildAddDirResponse(dirId, name);
		    	
		    	// The id and exist flag come from the reply's data object; without it the job
		    	// throws a BusinessException that carries the full reply text.
		    	JSONObject data = json.optJSONObject("data");
		    	if(data == null) {
		    		throw new BusinessException("\u670d\u52a1\u5668\u8fd4\u56dejson\u6570\u636e\u6ca1\u6709data\u5b57\u6bb5" +", response="+json.toString());
		    	}
		    	// optString gives an empty id if the key is absent.
		    	String id = data.optString("id");
		    	DirExistsTag dirExistsTag = new DirExistsTag();
		    	dirExistsTag.setId(id);
		    	//如果是true,说明已经存在 false说明新建目录成功
		    	boolean existFlag = data.optBoolean("exist_flag");
		    	dirExistsTag.setExistFlag(existFlag);
		    	return dirExistsTag;
			}
		});
		
		String event = "V1_FILEMANAGE_ADD_DIR_BY_ID_DEFAULT_FINISH";
		return ed.start(event);
	}
	
	/**
	 * 
	 * @todo 发送HttpRequest请求给rest服务器  执行创建目录动作
	 * @param dirId
	 * @param name
	 * @return JSONObject
	 * @throws IOException 
	 * @throws BusinessException 
	 */
	private JSONObject buildAddDirResponse(String dirId, String name) throws IOException, BusinessException { 
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// The parent goes as parentid and the new name as dirname.
		BasicNameValuePair diridPair = new BasicNameValuePair("parentid", dirId);
		BasicNameValuePair namePair = new BasicNameValuePair("dirname", name);
		postData.add(diridPair);
		postData.add(namePair);
		
		String responseData = doHttpPost("directory/create.action", postData);
		return DirectoryUtil.getJsonFromResponse(responseData);
	}

	@Override
	public UserConfig getUserConfig() throws LcpDirectoryException {
		
		UserConfig userConfig = new UserConfig();
		JSONObject json;
		try {
			String responseData = doHttpGet("user/config.action");
			json = DirectoryUtil.getJsonFromResponse(responseData);
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
		
		// Unlike getStoreInfo, the quota fields are read from the top level of the reply, not from
		// a data object; missing numbers become 0 and a missing expiry string becomes empty.
		userConfig.setUserId(userId);
    	userConfig.setSingleFileSize(json.optLong("singleFileSize"));
    	userConfig.setTotalStorageSize(json.optLong("totalStorageSize"));
    	userConfig.setLeftStorageSize(json.optLong("leftStorageSize"));
    	userConfig.setTotalFileAmount(json.optLong("totalFileAmount"));
    	userConfig.setTotalDirectoryAmount(json.optLong("totalDirectoryAmount"));
    	userConfig.setDayFlowQuota(json.optLong("dayFlowQuota"));
    	userConfig.setFreeExpirationDatetime(json.optString("freeExpirationDatetime"));
    	return userConfig;
	}

	@Override
	public DirFile getRootDirectory() throws LcpDirectoryException {
		// The root is fetched through the by-id lookup with the fixed id -1.
		return getDirFileById("-1");
	}

	@Override
	public Map<DirFileUploadInfo, DirFruture> uploadDirFile(List<DirFileUploadInfo> uploadDirFile,
			ProgressListener progressListener, boolean isOverride) throws LcpDirectoryException {
		// A null or empty batch is rejected before timing starts, so no event is recorded for it.
		if (uploadDirFile == null || uploadDirFile.size() <= 0) {
			throw new IllegalArgumentException("Argument uploadDirFile is empty!");
		}
		
		long start = System.currentTimeMillis();
		// Stays 0 on success; on failure it holds the code parsed from the exception, and the
		// finally block reports it either way.
		int lesyncApiResult = 0;
		try {
			List<DirFileUploadInfo> list = null;
			//isOverride = true 则表示覆盖所有的文件 
			//isOverride = false 则表示不覆盖路径已经存在的文件
			if(!isOverride) {
				// The server is asked which target paths are missing and only those files are
				// uploaded; if every path exists, the executor gets an empty list.
				list = buildDonotCoverList(uploadDirFile);
			}else {
				list = uploadDirFile;
			}
			// The listener is passed on as given, including null, unlike the download path, which
			// substitutes a default.
			ConcurrentHashMap<DirFileUploadInfo, DirFruture> map = DirUploadExecutor.getInstance().batchUploadFiles(list, progressListener);
			return map;
		} catch (Exception e) {
			lesyncApiResult = ResultCodeUtil.parseResultCode(e);
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} finally {
			// Reported on success and on failure alike, with the start time and the result code.
			String event = "V1_FILEMANAGE_BATCH_UPLOAD_FILE_DEFAULT_START";
			DirectoryUtil.tractEvent(event, start, lesyncApiResult, 1);
		}
	}
	
	private List<DirFileUploadInfo> buildDonotCoverList(List<DirFileUploadInfo> uploadDirFile) throws IOException, BusinessException {

		// Maps each target path back to its upload info so the server's path list can be turned
		// back into beans. If two infos share a target path, the later one replaces the earlier,
		// so at most one of them can be uploaded.
		Map<String, DirFileUploadInfo> path2BeanMap = new HashMap<String, DirFileUploadInfo>();
		JSONArray request = new JSONArray();
		for(DirFileUploadInfo dirFileFromToInfo : uploadDirFile) {
			String toPath = dirFileFromToInfo.getToPath();
			request.put(toPath);
			path2BeanMap.put(toPath, dirFileFromToInfo);
		}
		
		// The body is a JSON array of the target paths, for example ["/a/x.jpg","/b/y.jpg"].
		String responseData = doHttpPost("path/list", request.toString());
		JSONObject respJson = DirectoryUtil.getJsonFromResponse(responseData);
		List<DirFileUploadInfo> noExistList = buildExistList(path2BeanMap, respJson);
		return noExistList;
	}

	private List<DirFileUploadInfo> buildExistList(Map<String, DirFileUploadInfo> path2BeanMap, JSONObject respJson) {
		
		List<DirFileUploadInfo> resultUploadDirFile = new ArrayList<DirFileUploadInfo>();
		// Only paths listed under noexist are kept, in the server's order, each looked up in the
		// map built from the request; an absent or empty array yields an empty list.
		JSONArray noexist = respJson.optJSONArray("noexist");
		if(noexist != null && noexist.length() != 0) {
			for(int i=0; i<noexist.length(); i++) {
				String noexistPath = noexist.optString(i);
				resultUploadDirFile.add(path2BeanMap.get(noexistPath));
			}
		}
		return resultUploadDirFile;
	}
	
	@Override
	public List<String> deleteByList(final List<String> deleteList) throws LcpDirectoryException {

		if (deleteList == null || deleteList.isEmpty()) {
			throw new IllegalArgumentException("Argument deleteList is empty!");
		}
		
		TrackExpDispatcher<List<String>> ed = new TrackExpDispatcher<List<String>>(new TrackExpJob<List<String>>() {
			@Override
			public List<String> run() throws Exception {
				// The ids are joined into one comma-separated dirid field and sent to the delete
				// action, and the reply's fail array is returned.
				List<BasicNameValuePair> postData = buildDeleteRequest(deleteList);
				String responseData = doHttpPost("directory/delete.action", postData);
				JSONObject respJson = DirectoryUtil.getJsonFromResponse(responseData);
				return buildFailDelete(respJson);
			}
		});
		
		String event = "V1_FILEMANAGE_DELETE_LIST_DEFAULT_FINISH";
		return ed.start(event);
	}

	private List<String> buildFailDelete(JSONObject respJson) {
		
		// Returns null, not an empty list, when the reply has no fail array or it is empty, so
		// callers must treat null as no reported failure.
		JSONArray failArray = respJson.optJSONArray("fail");
		List<String> deleteFail = null;
		if(failArray != null && failArray.length() != 0) {
			deleteFail = new ArrayList<String>();
			for(int i=0; i<failArray.length(); i++) {
				deleteFail.add(failArray.optString(i));
			}
		}
		return deleteFail;
	}
	
	private List<BasicNameValuePair> buildDeleteRequest(List<String> deleteList) {
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		String deleteIdStr = buildDeleteIdStr(deleteList);
		// All ids share one dirid field, the same key the listing call uses.
		BasicNameValuePair valuePair = new BasicNameValuePair("dirid", deleteIdStr);
		postData.add(valuePair);
		return postData;
	}
	
	private String buildDeleteIdStr(List<String> deleteList) {
	
		// Joins with commas and no spaces: ["12","34","56"] becomes 12,34,56, and a single id has
		// no comma.
		StringBuffer deleteIdSb = new StringBuffer();
		for(int i=0; i<deleteList.size(); i++) {
			if(i != 0) {
				deleteIdSb.append(",");
			}
			deleteIdSb.append(deleteList.get(i));
		}
		return deleteIdSb.toString();
	}

	@Override
	public Map<DirFileDownloadInfo, DirFruture> downloadDirFile(List<DirFileDownloadInfo> downloadDirFile,
			ProgressListener progressListener, boolean isOverride) throws LcpDirectoryException {
		if (downloadDirFile == null || downloadDirFile.size() <= 0) {
			throw new IllegalArgumentException("Argument downloadDirFile is empty!");
		}
		
		long start = System.currentTimeMillis();
		int lesyncApiResult = 0;
		try {

			List<DirFileDownloadInfo> list = null;
			//isOverride = true 则表示覆盖所有的文件 
			//isOverride = false 则表示不覆盖本地路径已经存在的文件
			if(!isOverride) {
				// The check is on the local file system, not the server: targets that already
				// exist with content are dropped.
				list = buildCoverDownloadList(downloadDirFile);
			}else{
				list = downloadDirFile;
			}
			ProgressListener listener = progressListener;
			// A null listener is replaced with one whose callbacks do nothing, so the download
			// executor always gets a non-null listener.
			if(listener == null){
				listener = getDefaultProgressListener();
			}
			return DirDownloadExecutor.getInstance().batchDownloadFiles(list, listener);	
		} catch (Exception e) {
			// On failure the parsed code replaces 0 before the finally block reports the event.
			lesyncApiResult = ResultCodeUtil.parseResultCode(e);
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} finally {
			String event = "V1_FILEMANAGE_BATCH_DOWNLOAD_FILE_DEFAULT_START";
			DirectoryUtil.tractEvent(event, start, lesyncApiResult, 1);
		}
	}
	
	private ProgressListener getDefaultProgressListener(){
		
		// Every callback is empty; this listener is used only when the caller passed none.
		ProgressListener listener = new ProgressListener() {
			
			@Override
			public void onSubProgress(long current, long total, Bundle bundle) {
				
			}
			
			@Override
			public void onStart(Bundle bundle) {
				
			}
			
			@Override
			public void onProgress(long current, long total, Bundle bundle) {
				
			}
			
			@Override
			public void onFinish(Bundle bundle) {
				
			}
		};
		return listener;
	}

	private List<DirFileDownloadInfo> buildCoverDownloadList(List<DirFileDownloadInfo> downloadDirFile) {
		
		List<DirFileDownloadInfo> coverDirFileList = new ArrayList<DirFileDownloadInfo>();
		for(DirFileDownloadInfo dirFileDownloadInfo : downloadDirFile) {
			File toFile = new File(dirFileDownloadInfo.getToPath());
			// A target is skipped only if it exists and is non-empty; a missing file or a
			// zero-length file at the path is downloaded again.
			if (toFile.exists() && toFile.length() != 0) {
				continue;
			}
			coverDirFileList.add(dirFileDownloadInfo);		
		}
		return coverDirFileList;
	}

	@Override
	public Map<String, DirExistsTag> addDirectory(final List<String> dirPathList) throws LcpDirectoryException {
		
		if (dirPathList == null || dirPathList.size() <= 0) {
			// A null or empty list is rejected before the dispatcher is built.
			throw new IllegalArgumentException("Argument albumIdsList is empty!");
		}
		
		TrackExpDispatcher<Map<String, DirExistsTag>> ed = new TrackExpDispatcher<Map<String, DirExistsTag>>(new TrackExpJob<Map<String, DirExistsTag>>() {
			@Override
			public Map<String, DirExistsTag> run() throws Exception {
				// The paths go as a JSON array string to path/create, and the reply's data array
				// is mapped by requested path.
				JSONArray request = buildRequest(dirPathList);
				String responseData = doHttpPost("path/create", request.toString());
				JSONObject respJson = DirectoryUtil.getJsonFromResponse(responseData);
				return buildAddDirInfo(respJson);
			}
		});
		
		String event = "V1_FILEMANAGE_ADD_DIR_BY_PATH_DEFAULT_FINISH";
		return ed.start(event);
	}
	
	private JSONArray buildRequest(List<String> dirPathList) {
		
		JSONArray request = new JSONArray();
		for(String dirPath : dirPathList) {
			request.put(dirPath);
		}
		return request;
	}

	private Map<String, DirExistsTag> buildAddDirInfo(JSONObject respJson) {
		
		Map<String, DirExistsTag> resultMap = new HashMap<String, DirExistsTag>();
		// Each data item gives req_path, id and exist_flag; the map is keyed by req_path, so a
		// repeated path keeps its last item, and an absent or empty data array gives an empty map.
		JSONArray data = respJson.optJSONArray("data");
		if(data != null && data.length() != 0) {
			for(int i=0; i<data.length(); i++) {
				JSONObject itemJson = data.optJSONObject(i);
				String reqPath = itemJson.optString("req_path");
				String id = itemJson.optString("id");
				boolean existFlag = itemJson.optBoolean("exist_flag");
				DirExistsTag dirExistsTag = new DirExistsTag();
				dirExistsTag.setId(id);
				dirExistsTag.setExistFlag(existFlag);
				dirExistsTag.setReqPath(reqPath);
				resultMap.put(reqPath, dirExistsTag);
			}
		}
		return resultMap;
	}

	@Override
	public List<DirFile> getDirFileByPath(List<String> dirPathList) throws LcpDirectoryException {
		
		if (dirPathList == null || dirPathList.size() == 0) {
			throw new IllegalArgumentException("Argument dirPathList is empty!");
		}
		
		List<DirFile> existList = null;
		try {
			// Uses the same path/list call as the upload check, but here each item of the reply's
			// data array is built into a DirFile.
			JSONObject respJson = getPathListRespJson(dirPathList);
			existList = buildListDirFileExistList(respJson);
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
		return existList;
	}
	
	private JSONObject getPathListRespJson(List<String> dirPathList) throws IOException, BusinessException{
		
		JSONArray request = new JSONArray();
		for(String path : dirPathList) {
			request.put(path);
		}
		String responseData = doHttpPost("path/list", request.toString());
		JSONObject respJson = DirectoryUtil.getJsonFromResponse(responseData);
		return respJson;
	}

	private List<DirFile> buildListDirFileExistList(JSONObject respJson) {
		
		List<DirFile> existList = new ArrayList<DirFile>();
		// Without a data array, the new empty list is returned as is.
		JSONArray exist = respJson.optJSONArray("data");
		if(exist != null && exist.length() != 0) {
			existList = buildExistDirFileList(existList, exist);
		}
		return existList;
	}
	
	private List<DirFile> buildExistDirFileList(List<DirFile> existList, JSONArray exist) {
		
		// Appends into the list passed in and returns that same list.
		for(int i=0; i<exist.length(); i++) {
			JSONObject existDataItem = exist.optJSONObject(i);
			existList.add(DirectoryUtil.buildDirFileInfo(userId, existDataItem));
		}
		return existList;
	}
	
	@Override
	public List<DirFile> listDirFileByPath(final String dirPathList) throws LcpDirectoryException {
		// Only one path is sent, wrapped in a one-element JSON array.
		if (TextUtils.isEmpty(dirPathList)) {
			throw new IllegalArgumentException("Argument albumId is empty!");
		}
		List<DirFile> existList = null;
		try {
			JSONArray request = new JSONArray();
			request.put(dirPathList);
			String responseData = doHttpPost("path/list", request.toString());
			JSONObject respJson = DirectoryUtil.getJsonFromResponse(responseData);
			existList = buildListByPathList(respJson);
		} catch (IOException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
		return existList;
	}

	private List<DirFile> buildListByPathList(JSONObject respJson) {
		
		List<DirFile> existList = new ArrayList<DirFile>();
		JSONArray exist = respJson.optJSONArray("data");
		if(exist != null && exist.length() != 0) {
			// Only the first data item is read, and the result is that item's child array built
			// into DirFiles; the item itself is left out. Any missing level yields an empty list.
			JSONObject child = exist.optJSONObject(0);
			if(child != null) {
				JSONArray childJsonArray = child.optJSONArray("child");
				if(childJsonArray != null && childJsonArray.length() != 0) {
					existList = buildExistDirFileList(existList, childJsonArray);
				}
			}
		}
		return existList;
	}
}
