// Stand-in for the maker's cloud SDK: HTTP status 401.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpStatus401Exception extends HttpStatusXXXException {
    public HttpStatus401Exception() {
        super(401);
    }
}
