/*
 * Turns an exception from a library operation into a ResultCode value, and groups such values for
 * callers. parseResultCode tests the exception, then its direct cause, against an ordered chain of
 * if-else branches, and the first match wins. Order therefore matters: FileNotFoundException,
 * UnknownHostException and SocketException are IOExceptions, so they must be tested before the
 * generic IOException branch. That branch uses onNoneSpaceIOException to tell a full disk apart
 * from other I/O failures. isAuthError, isResultNetErr and isResultBizErr let callers classify the
 * returned code without knowing which exception produced it.
 */
package com.lenovo.leos.cloud.lcp.common.util.resultCode;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.CompressException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneDataRuntimrException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneEnoughSpaceException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

/**
 * Implementing ResultCode lets the code refer to every constant without qualification.
 */
public class ResultCodeUtil implements ResultCode {

	/**
	 * 最外层接口的错误信息解析
	 * @param ex
	 */
	public static int parseResultCode(Exception ex) {
		// This is the fallback (-2) when no branch matches. The JSONException branch deliberately
		// leaves it unchanged.
		int resultCode = RESULT_ERROR_BIZ;
		//先判断最外层的异常
		Throwable cause = ex.getCause();
		// Cancellation is tested first. For example, an IOException whose cause is a
		// UserCancelException reports cancel (1), not network error (699).
		if(ex instanceof CancellationException ||
				(cause != null && cause instanceof CancellationException)){
			//取消请求
			resultCode =  RESULT_CANCEL;
		}else if(ex instanceof HttpAbortException ||
				(cause != null && cause instanceof HttpAbortException)){
			//取消请求
			resultCode =  RESULT_CANCEL;
		}else if(ex instanceof UserCancelException ||
				(cause != null && cause instanceof UserCancelException)){
			resultCode =  RESULT_CANCEL;
		}else if(ex instanceof AuthenticationException ||
				(cause != null && cause instanceof AuthenticationException)){
			resultCode =  RESULT_ERROR_AUTHORIZATION;
		}else if(ex instanceof HttpStatus401Exception ||
				(cause != null && cause instanceof HttpStatus401Exception)){
			resultCode =  RESULT_ERROR_AUTHORIZATION;
		}else if(ex instanceof HttpStatus403Exception ||
				(cause != null && cause instanceof HttpStatus403Exception)){
			// A 403 is reported as no space (11), not as RESULT_ERROR_HTTP_403.
			resultCode =  RESULT_ERROR_NO_SPACE;
		}else if(ex instanceof HttpStatusXXXException){
			HttpStatusXXXException httpErr = (HttpStatusXXXException)ex;
			// The carried HTTP status is returned as-is. For example, a 502 response yields 502.
			resultCode = httpErr.getStatusCode();
		}else if(cause != null && cause instanceof HttpStatusXXXException){
			HttpStatusXXXException httpErr = (HttpStatusXXXException)cause;
			resultCode = httpErr.getStatusCode();
		}
		// FILE相关错误
		else if (ex instanceof FileNotFoundException
				|| (cause != null && cause instanceof FileNotFoundException)) {
			resultCode = RESULT_ERROR_FILE_NOT_FOUND;
		} else if (ex instanceof NoneEnoughSpaceException
				|| (cause != null && cause instanceof NoneEnoughSpaceException)) {
			// 空间不足的情况
			resultCode = RESULT_ERROR_DISK_FULL;
		} 
		//Network相关错误
		else if (ex instanceof UnknownHostException
				|| (cause != null && cause instanceof UnknownHostException)) {
			resultCode = RESULT_ERROR_NETWORK_UNKNOWN_HOST;
		}
		else if (ex instanceof HttpHostConnectException
				|| (cause != null && cause instanceof HttpHostConnectException)) {
			resultCode = RESULT_ERROR_NETWORK_CONNECT_HOST;
		}
		else if (ex instanceof SocketException
				|| (cause != null && cause instanceof SocketException)) {
			resultCode = RESULT_ERROR_NETWORK_SOCKET;
		}
		else if (ex instanceof SocketTimeoutException
				|| (cause != null && cause instanceof SocketTimeoutException)) {
			resultCode = RESULT_ERROR_NETWORK_SOCKET_TIMEOUT;
		}
		else if (ex instanceof ConnectTimeoutException
				|| (cause != null && cause instanceof ConnectTimeoutException)) {
			resultCode = RESULT_ERROR_NETWORK_CONNECT_TIMEOUT;
		}
		else if (ex instanceof NoHttpResponseException
				|| (cause != null && cause instanceof NoHttpResponseException)) {
			resultCode = RESULT_ERROR_NETWORK_NO_RESPONSE;
		}
		else if (ex instanceof ConnectException
				|| (cause != null && cause instanceof ConnectException)) {
			resultCode = RESULT_ERROR_NETWORK_CONNECT;
		}
		// 压缩异常
		else if (ex instanceof CompressException
				|| (cause != null && cause instanceof CompressException)) {
			// 压缩过程中发生异常
			resultCode = RESULT_ERROR_COMPRESS;
		}
		// 其他IO异常
		else if (ex instanceof IOException
				|| (cause != null && cause instanceof IOException)) {
			// Other I/O errors default to 699. Only the outer exception's text is checked for the
			// disk-full phrases, which turns the result into 7.
			resultCode = RESULT_ERROR_NETWORK;
			// 空间不足的场合
			if(onNoneSpaceIOException(ex)) resultCode = RESULT_ERROR_DISK_FULL; 
		}
		// PIM相关错误
		else if (ex instanceof NoneDataRuntimrException
				|| (cause != null && cause instanceof NoneDataRuntimrException)) {
			resultCode = RESULT_ERROR_NONE_DATA;
		}
		// 业务相关错误
		else if (ex instanceof ServerRuntimeException
				|| cause != null
				&& cause instanceof ServerRuntimeException) {
			resultCode = RESULT_ERROR_SERVER;
		}else if (ex instanceof BusinessException
				|| (cause != null && cause instanceof BusinessException)) {
			// The outer exception is preferred over its cause when both are BusinessExceptions.
			// Its own result code is passed through unchanged.
			BusinessException businessEx = null;
			if(ex instanceof BusinessException){
				businessEx = (BusinessException)ex;
			}else if(cause != null && cause instanceof BusinessException){
				businessEx = (BusinessException)cause;
			}
			if(businessEx != null)
				resultCode = businessEx.getResultCode();
		}
		
		// JSON解析错误，保持RESULT_ERROR_BIZ
		else if (ex instanceof JSONException
				|| (cause != null && cause instanceof JSONException)) {
		}
		else if (ex instanceof ClientDbException
				|| (cause != null && cause instanceof ClientDbException)) {
			// 写数据库失败
			resultCode = RESULT_ERROR_CLIENT_WRITE_DB; 
		}
		//结尾，空指针异常
		else if (ex instanceof NullPointerException 
				|| ( cause != null && cause instanceof NullPointerException)) {
			// A NullPointerException is tested last and maps to the general error (2).
			resultCode = RESULT_ERROR;
		}
		return resultCode;
	}

	/**
	 * The check searches the exception's toString, which holds the class name and message, for
	 * either phrase. The match is case-sensitive. A null message cannot break it, because toString
	 * still returns the class name.
	 */
	public static boolean onNoneSpaceIOException( Exception ex) {
		String exMsgString = ex.toString();
		String nullSpaceErrorKey= "enough space"; //"java.io.IOException: write failed: ENOSPC (No space left on device)" 
		String nullSpaceErrorKey2= "No space left on device";
		return exMsgString.contains(nullSpaceErrorKey) || exMsgString.contains(nullSpaceErrorKey2);
	}
	/**
	 * Returns true only for 4, which parseResultCode produces for AuthenticationException and
	 * HttpStatus401Exception.
	 */
	public static boolean isAuthError(int resultCode) {
		if(resultCode ==4)
			return true;
		return false;
	}
	

	/**
	 * A code counts as a network error if it is 699, 6, or anything from 601 to 606. For example,
	 * 603 (socket timeout) gives true, while 400 gives false.
	 */
	public static boolean isResultNetErr(int ret) {
		return ret == RESULT_ERROR_NETWORK ||
		ret == RESULT_ERROR_NETWORK_UNKNOWN_HOST ||
		ret>= RESULT_ERROR_NETWORK_CONNECT_HOST && ret <= RESULT_ERROR_NETWORK_CONNECT;
		
	}

	/**
	 * Any code from 400 to 499 counts as a business error, including 405 (photo album permission).
	 * Codes 5xx and 6xx give false.
	 */
	public static boolean isResultBizErr(int ret) {
		if(ret>=400 && ret<500){
			return true;
		}
		return false;
	}

}
