// Stand-in for the maker's cloud SDK: not enough space for the data.
package com.lenovo.leos.cloud.lcp.common.exception;

public class NoneEnoughSpaceException extends RuntimeException {
}
