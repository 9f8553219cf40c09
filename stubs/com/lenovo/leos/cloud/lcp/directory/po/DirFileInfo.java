// Stand-in for the maker's cloud SDK: a cloud file or folder as the server describes it (type 1 is a file).
package com.lenovo.leos.cloud.lcp.directory.po;

/**
 * Plain holder of one entry's fields: ids, name, type, two time strings, size, downurl and parent
 * id and path; each setter stores its argument unchanged, with no checks.
 */
public class DirFileInfo {
    private String userId;
    private String id;
    private String name;
    private int type;
    private String createTime;
    private String modifyTime;
    private long size;
    private String downurl;
    private String parentId;
    private String parentPath;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }
}
