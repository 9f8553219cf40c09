// Stand-in for the maker's cloud SDK: the user cancelled the transfer.
package com.lenovo.leos.cloud.lcp.common.exception;

public class UserCancelException extends RuntimeException {
}
