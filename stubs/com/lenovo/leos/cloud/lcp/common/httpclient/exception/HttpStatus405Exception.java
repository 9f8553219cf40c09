// Stand-in for the maker's cloud SDK: HTTP status 405.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpStatus405Exception extends HttpStatusXXXException {
    public HttpStatus405Exception() {
        super(405);
    }
}
