// Stand-in for the maker's cloud SDK: the user is not signed in.
package com.lenovo.leos.cloud.lcp.common.exception;

public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }
}
