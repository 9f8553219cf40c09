// Stand-in for the maker's cloud SDK: the result codes of file transfers (FileResultCodeUtil holds them as literals).
package com.lenovo.leos.cloud.lcp.file.impl;

public interface FileResult {
}
