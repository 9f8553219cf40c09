// Stand-in for the maker's cloud SDK: a local database error.
package com.lenovo.leos.cloud.lcp.common.exception;

public class ClientDbException extends RuntimeException {
}
