// Stand-in for the maker's cloud SDK: HTTP status 404.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpStatus404Exception extends HttpStatusXXXException {
    public HttpStatus404Exception() {
        super(404);
    }
}
