// Stand-in for the maker's cloud SDK: the space figures of a user's cloud disk.
package com.lenovo.leos.cloud.lcp.directory;

/**
 * Holds a user id and three space figures as plain fields.
 */
public class StoreInfo {
    private String userId;
    private long space;
    private long freespace;
    private long totalspace;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getSpace() {
        return space;
    }

    public void setSpace(long space) {
        this.space = space;
    }

    public long getFreespace() {
        return freespace;
    }

    public void setFreespace(long freespace) {
        this.freespace = freespace;
    }

    public long getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(long totalspace) {
        this.totalspace = totalspace;
    }
}
