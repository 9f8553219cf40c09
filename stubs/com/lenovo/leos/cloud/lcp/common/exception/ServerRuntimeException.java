// Stand-in for the maker's cloud SDK: the server's answer could not be read.
package com.lenovo.leos.cloud.lcp.common.exception;

public class ServerRuntimeException extends RuntimeException {
    public ServerRuntimeException(Exception cause) {
        super(cause);
    }
}
