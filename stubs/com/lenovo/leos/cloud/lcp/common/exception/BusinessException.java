// Stand-in for the maker's cloud SDK: an error of a cloud operation, wrapping its cause.
package com.lenovo.leos.cloud.lcp.common.exception;

import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;

public class BusinessException extends Exception {
    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Exception cause) {
        super(cause);
    }

    public BusinessException(String message, Exception cause) {
        super(message, cause);
    }

    /** The innermost cause, or this exception when it has none. */
    public Throwable getRootCauseException() {
        Throwable root = this;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return root;
    }

    public int getResultCode() {
        return ResultCode.RESULT_ERROR_BIZ;
    }
}
