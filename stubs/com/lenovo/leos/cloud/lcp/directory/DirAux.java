// Stand-in for the maker's cloud SDK: extra attributes of a new folder or file (none are used).
package com.lenovo.leos.cloud.lcp.directory;

public class DirAux {
}
