// Stand-in for the maker's cloud SDK: a local file and the cloud path it is uploaded to.
package com.lenovo.leos.cloud.lcp.directory.po;

public class DirFileUploadInfo {
    private final String fromPath;
    private final String toPath;

    public DirFileUploadInfo(String fromPath, String toPath) {
        this.fromPath = fromPath;
        this.toPath = toPath;
    }

    public String getFromPath() {
        return fromPath;
    }

    public String getToPath() {
        return toPath;
    }
}
