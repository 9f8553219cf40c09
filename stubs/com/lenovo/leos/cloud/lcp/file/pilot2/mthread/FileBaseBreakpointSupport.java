// Stand-in for the maker's cloud SDK: where a transfer would keep its resume point. Transfers here always start from the beginning.
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

public class FileBaseBreakpointSupport {
    public FileBaseBreakpointSupport(String breakFile) {
    }
}
