// Stand-in for the maker's cloud SDK: something to upload, with its metadata.
package com.lenovo.leos.cloud.lcp.file.entity;

public class Entity<M> {
    private M metaInfo;

    public M getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(M metaInfo) {
        this.metaInfo = metaInfo;
    }
}
