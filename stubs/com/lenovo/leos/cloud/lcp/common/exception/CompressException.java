// Stand-in for the maker's cloud SDK: a compression error.
package com.lenovo.leos.cloud.lcp.common.exception;

public class CompressException extends RuntimeException {
}
