/*
 * Maps an exception to an int result code by testing it, and then its direct cause, against a
 * fixed sequence of exception types; the first match wins. Cancellation-like failures give 4 and
 * authentication failures 3. HTTP 403 gives 6, 404 gives 5, and other HTTP statuses give their own
 * status code. Network failures give codes from 600 up, and unmatched exceptions give 200.
 * onNoneSpaceIOException refines plain IOExceptions by their text.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.NoneEnoughSpaceException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus404Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus405Exception;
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

public class FileResultCodeUtil implements FileResult {
    /**
     * 解析异常对应的resultCode
     * 
     * @param ex
     * @return
     */
    public static int parseResultCode(Exception ex) {
        // -2 is the starting value, but every path through the chain below assigns again, so it is
        // never returned unchanged.
        int result = -2;
        // Only one level of wrapping is examined. For a RuntimeException wrapping another
        // RuntimeException around a SocketException, neither tested object matches any branch, so
        // the result falls to 200.
        Throwable cause = ex.getCause(); // 被包装的异常，新增了一层Exception，如Cancel异常
        // The three cancellation sources share code 4 and are tested first, so a cancellation with
        // any other failure as its cause still reports 4.
        if ((ex instanceof CancellationException) || (cause != null && cause instanceof CancellationException)) {
            // 用户取消，出现时机：即在任务未开始/或者进行中/或取消后还返回数据
            result = 4;
        } else if ((ex instanceof HttpAbortException) || (cause != null && cause instanceof HttpAbortException)) {
            result = 4;
        }
        
        else if ((ex instanceof UserCancelException) || (cause != null && cause instanceof UserCancelException)) {
            result = 4;
        }else if (ex instanceof AuthenticationException
                || (cause != null && cause instanceof AuthenticationException)) {
            // 身份认证失败
            result = 3;
        }
        // 凭据过期服务端返回code401
        else if (ex instanceof HttpStatus401Exception
                || (cause != null && cause instanceof HttpStatus401Exception)) {
            // 身份认证失败
            result = 3;
        }
        // 当前用户未被认证服务端返回code403
        else if (ex instanceof HttpStatus403Exception
                || (cause != null && cause instanceof HttpStatus403Exception)) {
            result = 6;
        }
        // 服务端暂不支持该操作，返回 code404
        else if (ex instanceof HttpStatus404Exception
                || (cause != null && cause instanceof HttpStatus404Exception)) {
            result = 5;
        }
        // 服务端暂不支持该方法,返回code405
        else if (ex instanceof HttpStatus405Exception
                || (cause != null && cause instanceof HttpStatus405Exception)) {
            // 405 is returned as the raw status number, unlike 403 and 404, which map to 6 and 5.
            // Any other HttpStatusXXXException, outer or cause, yields its own status code.
            result = 405;
        }
        else if (ex instanceof HttpStatusXXXException) {
            // 服务器错误
            result = ((HttpStatusXXXException) ex).getStatusCode();
        }else if (cause != null && cause instanceof HttpStatusXXXException) {
            // 服务器错误
            result = ((HttpStatusXXXException) cause).getStatusCode();
        }
        else if (ex instanceof FileNotFoundException
                || (cause != null && cause instanceof FileNotFoundException)) {
            // 本地文件找不到
            result = 5;
        }
        else if (ex instanceof NoneEnoughSpaceException
                || (cause != null && cause instanceof NoneEnoughSpaceException)) {
            // 本地空间不足
            result = 8;
        }
        // 地址解析错误
        else if (ex instanceof UnknownHostException
                || (cause != null && cause instanceof UnknownHostException)) {
            result = 600;
        }
        // 服务器无法连接
        else if (ex instanceof HttpHostConnectException
                || (cause != null && cause instanceof HttpHostConnectException)) {
            // HttpHostConnectException extends ConnectException, which is itself a
            // SocketException, so it is tested before the SocketException branch to keep code 601.
            result = 601;
        }
        // socketException或者子类
        else if (ex instanceof SocketException
                || (cause != null && cause instanceof SocketException)) {
            result = 602;
        }
        // 读取数据超时Socket:等待回应超时，read time out
        else if (ex instanceof SocketTimeoutException
                || (cause != null && cause instanceof SocketTimeoutException)) {
            // SocketTimeoutException is an InterruptedIOException rather than a SocketException,
            // so it reaches this branch and gets 603.
            result = 603;
        }
        // 建立连接超时
        else if (ex instanceof ConnectTimeoutException
                || (cause != null && cause instanceof ConnectTimeoutException)) {
            result = 604;
        }
        // 服务端未返回数据
        else if (ex instanceof NoHttpResponseException
                || (cause != null && cause instanceof NoHttpResponseException)) {
            result = 605;
        }
        // 连接失败
        else if (ex instanceof ConnectException
                || (cause != null && cause instanceof ConnectException)) {
            result = 606;
        }
        else if (ex instanceof IOException || (cause != null && cause instanceof IOException)) {
            // The more specific IOException types above, such as FileNotFoundException,
            // UnknownHostException, SocketException and NoHttpResponseException, are already
            // handled, so this branch sees the remaining I/O failures. A no-space failure gets 6,
            // the same number as HTTP 403.
            if (onNoneSpaceIOException(ex)) {
                result = 6;
            } else {
                result = 2;
            }
        } else if (ex instanceof ServerRuntimeException
                || (cause != null && cause instanceof ServerRuntimeException)) {
            result = 1;
        } else if (ex instanceof BusinessException
                || (cause != null && cause instanceof BusinessException)) {
            // BusinessException and JSONException map to -2, the same value the method starts
            // from.
            result = -2;
        } else if (ex instanceof JSONException
                || (cause != null && cause instanceof JSONException)) {
            result = -2;
        }
        // db写的孤立异常
        else if (ex instanceof ClientDbException
                || (cause != null && cause instanceof ClientDbException)) {
            result = 201;
        } else {
            // Any exception matching no branch, with a cause that matches none either, gets 200;
            // this includes unchecked ones such as NullPointerException.
            result = 200;
        }
        return result;
    }

    /**
     * 由于没有空间出现IOException，需要把IOException直接解析为6
     * 
     * @param ex
     * @return
     */
    public static boolean onNoneSpaceIOException(Exception ex) {
        String exStr = ex.toString();
        // The test runs on the outer exception's toString, which holds its class name and message.
        // An IOException whose text contains "No space left on device" or "enough space" gives
        // true, and the match is case-sensitive.
        return exStr.contains("enough space") || exStr.contains("No space left on device");
    }
}
