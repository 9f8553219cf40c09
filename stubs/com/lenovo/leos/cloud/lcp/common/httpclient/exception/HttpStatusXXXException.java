// Stand-in for the maker's cloud SDK: an HTTP status other than 200.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpStatusXXXException extends java.io.IOException {
    private final int statusCode;

    public HttpStatusXXXException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
