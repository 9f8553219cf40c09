// Stand-in for the maker's cloud SDK: no data to work on.
package com.lenovo.leos.cloud.lcp.common.exception;

public class NoneDataRuntimrException extends RuntimeException {
}
