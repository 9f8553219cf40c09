// Stand-in for the maker's cloud SDK: a request stopped by HttpRequestMachine.turnOffRequest.
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

public class HttpAbortException extends java.io.IOException {
}
