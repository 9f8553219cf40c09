/*
 * Represents one remote directory entry, either a file (type 1) or a directory, and runs its
 * server operations. Downloads go through readInputStream into an in-memory stream, or through the
 * file API with an on-disk breakpoint record in save. Uploads also go through the file API, using
 * metadata built by getDirMetaInfo. Delete, rename, move, share link, list and create directory
 * each build form pairs and post them with doHttpPost, most of them inside a TrackExpDispatcher
 * named by an event tag. dirFileInfo must be set before any method that reads it, and threadId
 * records the thread of the latest transfer so that cancelUploadFile can stop it.
 */
package com.lenovo.leos.cloud.lcp.directory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.directory.exception.LcpDirectoryException;
import com.lenovo.leos.cloud.lcp.directory.po.DirExistsTag;
import com.lenovo.leos.cloud.lcp.directory.po.DirFileInfo;
import com.lenovo.leos.cloud.lcp.directory.util.DirectoryUtil;
import com.lenovo.leos.cloud.lcp.directory.util.TrackExpDispatcher;
import com.lenovo.leos.cloud.lcp.directory.util.TrackExpJob;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;
import com.lenovo.leos.cloud.lcp.file.entity.FileEntity;
import com.lenovo.leos.cloud.lcp.file.entity.MetaInfo;
import com.lenovo.leos.cloud.lcp.file.impl.simple.LCPFileAPIImpl;
import com.lenovo.leos.cloud.lcp.file.impl.simple.SimpleMetaInfo;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.FileBaseBreakpointSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DirFileImpl implements DirFile {
	private static final String TAG = "DirFileImpl";
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes, which fits in an int; uploadFile rejects larger local
	 * files before sending any request.
	 */
	private static final int MAX_UPLOAD_FILE_SIZE = 100*1024*1024;
	/**
	 * Null after construction until setDirFileInfo is called; getId, getName, getSize, isFile and
	 * every network method dereference it.
	 */
	private DirFileInfo dirFileInfo;
	private String userId;
	/**
	 * Filled lazily by getUserName on first use.
	 */
	private String currentUser;
	private HttpRequestMachine httpMachine;
	/**
	 * Id of the thread that last started save, readInputStream or uploadFile; cancelUploadFile
	 * uses it to stop that transfer, and addFile copies it. It stays 0 if no transfer has started.
	 */
	private long threadId;
	/**
	 * Obtained with the key "file" in the constructor; save, uploadFile and cancelUploadFile all
	 * go through it.
	 */
	private LCPFileAPIImpl<Entity<MetaInfo>> fileApi = null;

	public DirFileImpl(String userid) {
		this.userId = userid;
		this.httpMachine = new HttpRequestMachine();
		this.fileApi = LCPFileAPIImpl.getInstance("file");
	}

    @Override
    public DirFileInfo getDirFileInfo() {
        return dirFileInfo;
    }

    public void setDirFileInfo(DirFileInfo dirFileInfo) {
        this.dirFileInfo = dirFileInfo;
    }

    @Override
    public String getUserId() {
        return userId;
    }

	@Override
	public String getId() {
		return dirFileInfo.getId();
	}
	
	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	@Override
	public String getName() {
		return dirFileInfo.getName();
	}

	@Override
	public long getSize() {
		return dirFileInfo.getSize();
	}

	@Override
	public byte[] getData() throws IOException {
		// Passing null makes readInputStream substitute the no-op listener.
		return getData(null);
	}

	public String getUserName() {
		// The cache is not synchronized, and a null result is not cached, so LSFUtil may be called
		// again on a later call.
		if (this.currentUser == null) {
			this.currentUser = LSFUtil.getUserName();
		}
		return this.currentUser;
	}

	@Override
	public byte[] getData(ProgressListener pl) throws IOException {
		// The whole body is buffered in memory; toByteArray copies the bytes before the finally
		// block closes the stream.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			readInputStream(pl, os);
			return os.toByteArray();
		} finally {
			IOUtil.close(os);
		}
	}

	@Override
	public void save(File file, ProgressListener progressListener) throws LcpDirectoryException {
		// Substituting the no-op listener lets download2File call back without null checks.
		if (progressListener == null) {
			progressListener = getDefaultProgressListener();
		}
		long startTime = System.currentTimeMillis();
		int fileApiResult = 0;
		String exceptionMsg = "";
		try {
			DirectoryUtil.checkFileExists(file);
			// Breakpoint directory is the "file" break path, then "dirFileBreakPointSave", then
			// this entry's parent path, ending with a separator; it is created when it does not
			// exist yet.
			String breakFileDir = DirectoryUtil.getBreakFilePath("file") + 
					"dirFileBreakPointSave" + File.separator + this.dirFileInfo.getParentPath() + File.separator;
			File breakFile = new File(breakFileDir);
			if(!breakFile.exists()){
				breakFile.mkdirs();
			}
			this.threadId = Thread.currentThread().getId();
			// The record is named name.size.break, so "a.jpg" of 2048 bytes gives
			// "a.jpg.2048.break". The same name and size therefore reuse the same record path.
			FileBaseBreakpointSupport fileBreakpointSupport = new FileBaseBreakpointSupport(breakFileDir + getName() + "." + getSize() + ".break");
			this.fileApi.download2File(getUrl(), getSize(), file.getAbsolutePath(), progressListener, fileBreakpointSupport);
		} catch (Exception e) {
			// Any failure is turned into a result code for tracking and rethrown wrapped in
			// LcpDirectoryException. For an LcpDirectoryException, the logged message is taken
			// from its root cause.
			fileApiResult = ResultCodeUtil.parseResultCode(e);
			Log.w(TAG, "Unexcepted Exception", e);
			exceptionMsg = e.toString();
			if(e instanceof LcpDirectoryException){
				exceptionMsg = ((LcpDirectoryException) e).getRootCauseException().toString();
			}
            throw new LcpDirectoryException(e);
		}finally{
			String eventTag = "V1_FILEMANAGE_SAVE_DEFAULT_FINISH";
			// The finally block tracks both outcomes: success with code 0 and an empty message, or
			// failure with the parsed code.
			DirectoryUtil.tractEvent(eventTag, startTime, fileApiResult, 1, String.valueOf(getSize()), exceptionMsg);
		}
	}

    /**
     * Passed unchanged to onStart, onProgress and onFinish so that listeners know which entry is
     * moving.
     */
    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", this.dirFileInfo.getId());
        bundle.putString("name", this.dirFileInfo.getName());
        bundle.putLong("size", this.dirFileInfo.getSize());
        bundle.putString("url", this.dirFileInfo.getDownurl());
        bundle.putInt("type", this.dirFileInfo.getType());
        bundle.putString("created", this.dirFileInfo.getCreateTime());
        return bundle;
    }

	/**
	 * Returns a listener whose callbacks do nothing; callers that accept a null listener use it.
	 */
	private ProgressListener getDefaultProgressListener() {
		return new ProgressListener() {
            public void onFinish(Bundle result) {
		        // do nothing
            }
            public void onStart(Bundle result) {
                // do nothing
            }
    
            @Override
            public void onProgress(long progress, long total, Bundle result) {
            }
          
            @Override
            public void onSubProgress(long subProgress, long submax, Bundle result) {
                // do nothing
            }
        };
	}
	
	/**
	 * Streams the download URL into os, reporting progress after each chunk and checking the byte
	 * count against the declared size.
	 */
	private void readInputStream(ProgressListener pl, OutputStream os) throws IOException {
		if (pl == null) {
            pl = getDefaultProgressListener();
        }
		long startTime = System.currentTimeMillis();
		int lesyncApiResult = 0;
		this.threadId = Thread.currentThread().getId();
		InputStream net = null;
		Bundle result = buildBundle();
		String exceptionMsg = "";
		try {
			String downUrl = this.dirFileInfo.getDownurl();
			
            // 检查URL
            if (TextUtils.isEmpty(downUrl)) {
                throw new IllegalArgumentException("downUrl is empty!");
            }
			
            pl.onStart(result);
            URIRoller roller = DirectoryUtil.getDefaultURIRoller(downUrl);
            // When no roller is returned, nothing is requested or written and the method returns
            // normally with os left untouched.
            if(roller != null) {
	            HttpResponse response = this.httpMachine.get(roller);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
	            // Only 200 is accepted; for example, 206 or 404 both raise IOException.
	            if (statusCode != 200) {
	                throw new IOException("Network request fail!");
	            }
	            net = response.getEntity().getContent();
	            Header encoding = response.getEntity().getContentEncoding();
	            // With gzip encoding the stream is decompressed, so both os and writeLen count
	            // decompressed bytes.
	            if (encoding != null && encoding.getValue().contains("gzip")) {
	                net = new GZIPInputStream(net);
	            }
                byte[] buf = new byte[8192];
                int l = -1;
                int writeLen = 0;
                long total = getSize();
                // read returns -1 at end of stream; a 0-byte read keeps looping.
                while((l = net.read(buf)) > -1) {
                    os.write(buf, 0, l);
                    writeLen += l;
                    LogUtil.d(TAG, "download data,[writeLen " + writeLen + ",total:" + total);
                    pl.onProgress(writeLen, total, result);
                }
                
                // The count must equal getSize exactly. For example, 5000 bytes received for a
                // declared 8192 throws, even though os already holds the 5000 bytes.
                if (writeLen != total) {
                    throw new IOException("download file has not been completed!");
                }
                
                return;
            }
		}catch (IOException e){
			lesyncApiResult = ResultCodeUtil.parseResultCode(e);
			exceptionMsg = e.toString();
			throw e;
		} finally {
			// net is still null when the request was skipped or failed before the body was opened.
			IOUtil.asynchronousClose(net);
			String eventTag = "V1_FILEMANAGE_GET_DATA_DEFAULT_FINISH";
			DirectoryUtil.tractEvent(eventTag, startTime, lesyncApiResult, 1, String.valueOf(getSize()), exceptionMsg);
			// onFinish runs on success and on failure alike.
			pl.onFinish(result);
		}
	}

	@Override
	public boolean isFile() {
		// Only type 1 counts as a file; delete, rename, move, uploadFile, listDirInfo and
		// addDirectory treat every other value as a directory.
		return (this.dirFileInfo.getType() == 1);
	}

	@Override
	public void delete() throws LcpDirectoryException {
		// Files post fileid to file/delete.action, and directories post dirid to
		// directory/delete.action.
		TrackExpDispatcher<Void> ed = new TrackExpDispatcher<Void>(new TrackExpJob<Void>() {
			@Override
			public Void run() throws Exception {
				List<BasicNameValuePair> postDatas = new ArrayList<BasicNameValuePair>();
				String requestUrl = "file/delete.action";
				String postKey = "fileid";
				if (!isFile()) {
					requestUrl = "directory/delete.action";
					postKey = "dirid";
				}
				
				BasicNameValuePair nv = new BasicNameValuePair(postKey, dirFileInfo.getId());
				postDatas.add(nv);
				String rspContent = doHttpPost(requestUrl, postDatas);
				// The parsed JSON is discarded; a failure can surface only as an exception from
				// getJsonFromResponse.
				DirectoryUtil.getJsonFromResponse(rspContent);
				return null;
			}
		});
		String eventTag = "V1_FILEMANAGE_DELETE_BY_ID_DEFAULT_FINISH";
		ed.start(eventTag);
	}
	
	/**
	 * Resolves a relative action path to a roller, posts the form pairs and returns the response
	 * body as text; every form request in this class goes through here.
	 */
	private String doHttpPost(String requestUrl, List<BasicNameValuePair> basicNameValuePairs) throws IOException {
		BizURIRoller roller = DirectoryUtil.getURIRoller(requestUrl);
		String responseStr = httpMachine.postForText(roller, basicNameValuePairs);
		return responseStr;
	}

	@Override
	public DirExistsTag rename(final String toName) throws LcpDirectoryException {
		if(TextUtils.isEmpty(toName)){
			throw new IllegalArgumentException("Argument toName is empty!");
		}
		TrackExpDispatcher<DirExistsTag> ed = new TrackExpDispatcher<DirExistsTag>(new TrackExpJob<DirExistsTag>() {
            public DirExistsTag run() throws Exception {
            	String requestUrl = "file/rename.action";
            	List<BasicNameValuePair> basicNameValuePairs =new ArrayList<BasicNameValuePair>();
            	// Directories send dirid and dirname to the directory endpoint; files send fileid
            	// and filename.
            	if(!isFile()) {
            		requestUrl = "directory/rename.action";
            		BasicNameValuePair nv = new BasicNameValuePair("dirid", dirFileInfo.getId());
            		basicNameValuePairs.add(nv);
            		nv = new BasicNameValuePair("dirname", toName);
            		basicNameValuePairs.add(nv);
            	} else {
            		BasicNameValuePair nv = new BasicNameValuePair("fileid", dirFileInfo.getId());
                	basicNameValuePairs.add(nv);
                	nv = new BasicNameValuePair("filename", toName);
                	basicNameValuePairs.add(nv);
            	}
                String rspContent = doHttpPost(requestUrl, basicNameValuePairs);
                
                //构建响应内容
                JSONObject jobj = DirectoryUtil.getJsonFromResponse(rspContent);
                DirExistsTag dirExistsTag = new DirExistsTag();
                dirExistsTag.setId(dirFileInfo.getId());
                // A response without exist_flag gives false; the returned id is this entry's own
                // id, not a new one.
                boolean exist_flag = jobj.optBoolean("exist_flag", false);
                dirExistsTag.setExistFlag(exist_flag);
                return dirExistsTag;
            }
        });
		String eventTag = "V1_FILEMANAGE_RENAME_DEFAULT_FINISH";
		return ed.start(eventTag);
	}
	
	
	@Override
	public DirExistsTag move(final String targetid, final boolean override) throws LcpDirectoryException {
		if(TextUtils.isEmpty(targetid)){
			throw new IllegalArgumentException("Argument targetid is empty!");
		}
		TrackExpDispatcher<DirExistsTag> ed = new TrackExpDispatcher<DirExistsTag>(new TrackExpJob<DirExistsTag>() {
            public DirExistsTag run() throws Exception {
            	String requestUrl = "file/move.action";
            	List<BasicNameValuePair> basicNameValuePairs =new ArrayList<BasicNameValuePair>();
            	if(!isFile()) {
            		requestUrl = "directory/move.action";
            		BasicNameValuePair nv = new BasicNameValuePair("dirid", dirFileInfo.getId());
            		basicNameValuePairs.add(nv);
            		nv = new BasicNameValuePair("targetid", targetid);
            		basicNameValuePairs.add(nv);
            		// Override is sent as "1" or "0" only for directories; for files the override
            		// argument is not sent.
            		String isOverride = override == true ? "1" : "0";
            		nv = new BasicNameValuePair("override", isOverride);
            		basicNameValuePairs.add(nv);
            	} else {
            		BasicNameValuePair nv = new BasicNameValuePair("fileid", dirFileInfo.getId());
                	basicNameValuePairs.add(nv);
                	nv = new BasicNameValuePair("targetid", targetid);
                	basicNameValuePairs.add(nv);
            	}
                String rspContent = doHttpPost(requestUrl, basicNameValuePairs);
                
                //构建响应内容
                JSONObject jobj = DirectoryUtil.getJsonFromResponse(rspContent);
                DirExistsTag dirExistsTag = new DirExistsTag();
                dirExistsTag.setId(dirFileInfo.getId());
                // Read from the top level of the response, as in rename, with a default of false.
                boolean isExist = jobj.optBoolean("exist_flag", false);
                dirExistsTag.setExistFlag(isExist);
                return dirExistsTag;
            }
        });
		String eventTag = "V1_FILEMANAGE_MOVE_DEFAULT_FINISH";
		return ed.start(eventTag);
	}

	@Override
	public String getUrl() {
		// This URL is what save passes to download2File and what readInputStream fetches.
		return this.dirFileInfo.getDownurl();
	}

	@Override
	public String getOutsideUrl(final long linkExpiration) throws LcpDirectoryException {
		TrackExpDispatcher<String> ed = new TrackExpDispatcher<String>(new TrackExpJob<String>() {
            public String run() throws Exception {
            	String responseStr = doRequstOutSideUrl(linkExpiration);
    			JSONObject jsonObj = DirectoryUtil.getJsonFromResponse(responseStr);
    			return jsonObj.optString("url");
            }
        });
		String eventTag = "V1_FILEMANAGE_GET_OUTSIDE_URL_DEFAULT_FINISH";
		return ed.start(eventTag);
	}
	
	private String doRequstOutSideUrl(long linkExpiration) throws IOException {
		List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair nv = new BasicNameValuePair("resId", this.dirFileInfo.getId());
        basicNameValuePairs.add(nv);
        nv = new BasicNameValuePair("linkExpiration", String.valueOf(linkExpiration));
        basicNameValuePairs.add(nv);
        return doHttpPost("file/share.action", basicNameValuePairs);
	}
	
	@Override
	public void uploadFile(final String fileName, final String filePath, final boolean overRide, ProgressListener pl, final DirAux aux) throws LcpDirectoryException {
		// Uploads go into this entry, so only directories accept them.
		if (isFile()) {
			throw new LcpDirectoryException("File could not create the file!");
		}
		long startTime = System.currentTimeMillis();
		int lesyncFileApiResult = 0;
		String exceptionMsg = "";
		File file = new File(filePath);
		// These checks run before the try block, so a missing path or an oversized file throws
		// without a tracking event.
		if (!file.exists() || !file.isFile()) {
			throw new LcpDirectoryException(new FileNotFoundException("filePath:" + filePath));
		}
		long fileLenth = file.length();
		// For example, a 150 MiB file (157,286,400 bytes) exceeds 104,857,600 and is rejected.
		if(fileLenth > MAX_UPLOAD_FILE_SIZE) {
			throw new LcpDirectoryException("File exceeds the maximum length:" + fileLenth + ",path:" + filePath);
		}
		if(pl == null) {
			pl = getDefaultProgressListener();
		}
		try{
			this.threadId = Thread.currentThread().getId();
			FileEntity<MetaInfo> entity = getDirMetaInfo(fileName, filePath, overRide);
			// The breakpoint key is the parent path joined directly to this directory's name, with
			// no separator added.
			FileBaseBreakpointSupport fileBreakpointSupport = DirectoryUtil.getBreakPointSupport(this.dirFileInfo.getParentPath() + this.dirFileInfo.getName(), file);
			this.fileApi.upload(pl, entity, fileBreakpointSupport);
		} catch (Exception e) {
			lesyncFileApiResult = ResultCodeUtil.parseResultCode(e);
			exceptionMsg = e.toString();
			if (e instanceof LcpDirectoryException) {
                exceptionMsg = ((LcpDirectoryException) e).getRootCauseException().toString();
			}
            throw new LcpDirectoryException(e);
		}finally{
			String eventTag = "V1_FILEMANAGE_UPLOAD_FILE_DEFAULT_FINISH";
			// The tracked size is the local file length, not the remote entry's size.
			DirectoryUtil.tractEvent(eventTag, startTime, lesyncFileApiResult, 1, String.valueOf(fileLenth), exceptionMsg);
		}
	}

	/**
	 * Wraps the local file in an upload entity and attaches the callback_* fields: target
	 * directory id, name, size, modify time and override flag.
	 */
	private FileEntity<MetaInfo> getDirMetaInfo(String fileName, String filePath, boolean overRide) {
		File file = new File(filePath);
		// This is the text after the last dot of the file name. "/sd/a.jpg" gives "jpg" and type
		// "file/jpg". With no dot, lastIndexOf returns -1, so "/sd/readme" gives the whole name.
		String fileNameOnly = file.getName();
		String prefix = fileNameOnly.substring(fileNameOnly.lastIndexOf(".") + 1);
		FileEntity<MetaInfo> entity = new FileEntity<MetaInfo>(file, "file" + "/" + prefix);
		SimpleMetaInfo metaInfo = new SimpleMetaInfo();
		metaInfo.set("callback_dirId", this.dirFileInfo.getId());
		// An empty fileName falls back to the local file's own name.
		metaInfo.set("callback_fileName", TextUtils.isEmpty(fileName) ? file.getName() : fileName);
		metaInfo.set("callback_size", file.length());
		metaInfo.set("callback_modifyTime", file.lastModified());
		metaInfo.set("callback_overRide", overRide);
		entity.setMetaInfo(metaInfo);
		return entity;
	}

	@Override
	public String toString() {
		return "DirFileImpl [dirFileInfo=" + dirFileInfo + "]";
	}

	@Override
	public OutputStream getData2OutputStream(ProgressListener progressListener) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		readInputStream(progressListener, outputStream);
		return outputStream;
	}

	@Override
	public List<DirFile> listDirInfo() throws LcpDirectoryException {
		if ( isFile()) {
			throw new LcpDirectoryException("File could not create the directory!");
		}
        try {
            JSONObject jsonObj = buildCountResponse();
            // The user id is passed so that the entries built from the response belong to the same
            // user.
            return DirectoryUtil.buildCountBean(this.userId, jsonObj);
        } catch (IOException e) {
        	LogUtil.w(e);
			throw new LcpDirectoryException(e);
		} catch (BusinessException e) {
			LogUtil.w(e);
			throw new LcpDirectoryException(e);
		}
	}
	
	private JSONObject buildCountResponse() throws IOException, BusinessException {
		final List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair nv = new BasicNameValuePair("dirid", this.dirFileInfo.getId());
		basicNameValuePairs.add(nv);
		String responseStr = doHttpPost("directory/list.action", basicNameValuePairs);
		return DirectoryUtil.getJsonFromResponse(responseStr);
	}

	@Override
	public DirExistsTag addDirectory(final String name, DirAux dirAux) throws LcpDirectoryException {
		if (isFile()) {
			throw new LcpDirectoryException("File could not create the directory!");
		}
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("Argument name is empty!");
		}
		TrackExpDispatcher<DirExistsTag> ed = new TrackExpDispatcher<DirExistsTag>(new TrackExpJob<DirExistsTag>() {
            public DirExistsTag run() throws Exception {
            	JSONObject json = buildAddDirResponse(name);
            	
            	// Unlike rename and move, the id and exist_flag are read from the nested "data"
            	// object; a missing object raises BusinessException.
            	JSONObject data = json.optJSONObject("data");
    			if (data == null) {
    				throw new BusinessException("服务器返回json数据没有data字段, response=" + json.toString());
    			}
    			
    			String id = data.optString("id");
                DirExistsTag dirExistsTag = new DirExistsTag();
                dirExistsTag.setId(id);
                // optBoolean without a default gives false when exist_flag is absent.
                boolean exist_flag = data.optBoolean("exist_flag");
                dirExistsTag.setExistFlag(exist_flag);
                return dirExistsTag;
            }
        });
		String eventTag = "V1_FILEMANAGE_ADD_DIR_DEFAULT_FINISH";
		return ed.start(eventTag);
	}

	/**
	 * Posts parentid (this directory's id) and dirname to directory/create.action and returns the
	 * parsed JSON.
	 */
	private JSONObject buildAddDirResponse(String name) throws IOException, BusinessException {
		List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair dirIdNv = new BasicNameValuePair("parentid", this.dirFileInfo.getId());
		BasicNameValuePair nameNv = new BasicNameValuePair("dirname", name);
		basicNameValuePairs.add(dirIdNv);
		basicNameValuePairs.add(nameNv);
		String responseStr = doHttpPost("directory/create.action", basicNameValuePairs);
		
		return DirectoryUtil.getJsonFromResponse(responseStr);
	}
	
    @Override
    public void cancelUploadFile() {
        HttpRequestMachine.turnOffRequest(this.threadId);
        this.fileApi.cancel(this.threadId);
    }

    @Override
    public DirFile addFile() {
        DirFileImpl dirFileImpl = new DirFileImpl(this.userId);
        dirFileImpl.setDirFileInfo(this.dirFileInfo);
        dirFileImpl.setThreadId(this.threadId);
        return dirFileImpl;
    }

	@Override
	public DirFile getParent() throws LcpDirectoryException {
		DirFile dirFile = this;
		String parentId = this.dirFileInfo.getParentId();
        if(!TextUtils.isEmpty(parentId)) {
        	dirFile = DefaultDirStorageFactory.getInstance().getDirStorage(this.userId).getDirFileById(parentId);
        }
		return dirFile;
	}

}
