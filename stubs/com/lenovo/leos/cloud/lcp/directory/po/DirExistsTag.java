// Stand-in for the maker's cloud SDK: the id of a folder made or renamed, and whether the name was already taken.
package com.lenovo.leos.cloud.lcp.directory.po;

public class DirExistsTag {
    private String id;
    private boolean existFlag;
    private String reqPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isExistFlag() {
        return existFlag;
    }

    public void setExistFlag(boolean existFlag) {
        this.existFlag = existFlag;
    }

    public void setReqPath(String reqPath) {
        this.reqPath = reqPath;
    }
}
