// Stand-in for the maker's cloud SDK: HTTP status 403.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpStatus403Exception extends HttpStatusXXXException {
    public HttpStatus403Exception() {
        super(403);
    }
}
