/*
 * Integer result codes shared by the library, which callers compare against. 0 means success and 1
 * a cancel. Small positive numbers mark local failures, and 100 and 110 mark task outcomes.
 * Negative numbers mark unknown and business errors. Values 400 to 505 mirror HTTP statuses, and
 * 601 to 606 plus 699 mark network failures. ResultCodeUtil maps exceptions onto these constants,
 * and its range checks depend on this numeric layout: the network codes 601 to 606 are contiguous,
 * and client-side HTTP codes stay within 400 to 499.
 */
package com.lenovo.leos.cloud.lcp.common.util.resultCode;

/**
 *	LCP目录资源库返回码管理
 */
public interface ResultCode {

	/**
	 * 正常情况，操作成功
	 */
	public static final int RESULT_OK = 0;
	/**
	 * 用户取消操作
	 */
	public static final int RESULT_CANCEL = 1;
	/**
	 * 常规异常
	 */
	public static final int RESULT_ERROR = 2;

	/**
	 * 认证失败
	 */
	public static final int RESULT_ERROR_AUTHORIZATION = 4;

	/**
	 * 服务器端异常
	 */
	public static final int RESULT_ERROR_SERVER = 5;
	/**
	 * 其它异常
	 */
	public static final int RESULT_NA = -1;
	
	/**
	 * 业务错误
	 */
	public static final int RESULT_ERROR_BIZ = -2;

	/**
	 * 主机地址错误
	 * HTTP状态码:
	 *   601  HttpHostConnectException
	 */
	public static final int RESULT_ERROR_NETWORK_CONNECT_HOST = 601;
	
	/**
	 * 无法连接主机
	 * HTTP状态码:
	 *   606  ConnectException
	 */
	public static final int RESULT_ERROR_NETWORK_CONNECT = 606;

	/**
	 * 无法解析主机地址 (UnknownHostException)
	 */
	public static final int RESULT_ERROR_NETWORK_UNKNOWN_HOST = 6;

	/**
	 * 本地磁盘空间不足
	 */
	public static final int RESULT_ERROR_DISK_FULL = 7;
	
	/**
	 * 错误1：没有读取短信的权限。  
	 * 错误2：写入短信表出错，通常为异常或者没有权限
	 */
	public static final int RESULT_ERROR_NO_PERMISSION_WRITE_SMS = 10;
	/**
	 * 无足够的空间
	 */
	public static final int RESULT_ERROR_NO_SPACE = 11;
	
	/**
	 * 超过用户所能保存的容量
	 */
	public static final int RESULT_ERROR_EXCEED = 12;
	
	/**
	 * 用户数据不合法
	 */
	public static final int RESULT_ERROR_FORMAT = 13;

	/**
	 * zip压缩失败
	 */
	public static final int RESULT_ERROR_COMPRESS = 14;
	/**
	 * 启动请求失败
	 */
	public static final int RESULT_ERROR_TASK_START_FAILED = 15;
	
	/**
	 * zip解压缩失败
	 */
	public static final int RESULT_ERROR_DECOMPRESS = 16;
	/**
	 * 空数据
	 */
	public static final int RESULT_ERROR_NONE_DATA = 17;
	
	/**
	 * 任务未操作
	 */
	public static final int RESULT_TASK_OK_NO_OPERATE = 100;

	/**
	 * 任务成功，但没有数据
	 */
	public static final int RESULT_TASK_OK_NO_DATA = 110;
	
	/**
	 * 操作的文件不存在，或者相关信息已经不存在
	 */
	public static final int RESULT_ERROR_FILE_NOT_FOUND = 8;
	/**
	 * 资料目录下无该文件
	 */
	public static final int RESULT_DOC_FILE_NOT_FOUND = 9;
	/**
	 * 客户端相关信息无法保存到数据库中
	 */
	public static final int RESULT_ERROR_CLIENT_WRITE_DB = 201;
	
	/**
	 * 客户端不支持某些功能
	 */
	public static final int RESULT_ERROR_CLIENT_NOT_SURPPORT = 202;

	/**
	 * HTTP_STATUS_CODE >= 400
	 */
	public static final int RESULT_ERROR_HTTP_400 = 400;
	/**
	 * HTTP statuses are kept at their own numbers. parseResultCode can also return any status
	 * carried by an HttpStatusXXXException, so unlisted values such as 409 may still reach
	 * callers. isResultBizErr counts everything from 400 to 499, which includes these three and
	 * also 401 and 405. Note that 405 here means RESULT_ERROR_PHOTO_NO_ALBUM, not an HTTP status.
	 */
	public static final int RESULT_ERROR_HTTP_403 = 403;
	public static final int RESULT_ERROR_HTTP_404 = 404;
	public static final int RESULT_ERROR_HTTP_407 = 407;
	/**
	 * Server-side statuses 500 to 505 lie outside both the 400 to 499 business range and the 601
	 * to 606 network range. ResultCodeUtil's classifiers therefore report them as neither kind.
	 */
	public static final int RESULT_ERROR_HTTP_500 = 500;
	public static final int RESULT_ERROR_HTTP_501 = 501;
	public static final int RESULT_ERROR_HTTP_502 = 502;
	public static final int RESULT_ERROR_HTTP_503 = 503;
	public static final int RESULT_ERROR_HTTP_504 = 504;
	public static final int RESULT_ERROR_HTTP_505 = 505;

	/**
	 * 移动图片出错
	 */
	public static final int RESULT_ERROR_MOVE_IMAGE = 18;
	/**
	 * HTTP 401
	 */
	public static final int RESULT_ERROR_HTTP_401 = 401;
	/**
	 * 用户已经没有读取相册的权限
	 */
	public static final int RESULT_ERROR_PHOTO_NO_ALBUM = 405;
	/**
	 * 其他网络IO异常
	 */
	public static final int RESULT_ERROR_NETWORK = 699;
	

	/**
	 * 网络异常, 连接指定地址无法连接
	 * 602  SocketException
	 */
	public static final int RESULT_ERROR_NETWORK_SOCKET = 602;
	/**
	 * 网络异常, 连接超时(检测网络)
	 * 603  SocketTimeoutException
	 */
	public static final int RESULT_ERROR_NETWORK_SOCKET_TIMEOUT = 603;
	/**
	 * 网络异常, 等待超时
	 * 604  ConnectTimeoutException
	 */
	public static final int RESULT_ERROR_NETWORK_CONNECT_TIMEOUT = 604;
	/**
	 * 网络异常,连接不上主机
	 * 605  NoHttpResponseException
	 */
	public static final int RESULT_ERROR_NETWORK_NO_RESPONSE = 605;
}
