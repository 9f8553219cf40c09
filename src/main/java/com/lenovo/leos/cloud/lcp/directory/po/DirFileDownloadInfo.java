/*
 * Pairs a remote DirFile with the local path it is to be written to, and serves as both the unit
 * of work and the hash key in the batch download maps. Equality and hashing compare both fields by
 * value.
 */
package com.lenovo.leos.cloud.lcp.directory.po;

import com.lenovo.leos.cloud.lcp.directory.DirFile;

import java.io.Serializable;

public class DirFileDownloadInfo implements Serializable {

    private static final long serialVersionUID = -6196406932868106937L;

    private DirFile dirFile;

    private String toPath;

    public DirFile getDirFile() {
        return dirFile;
    }

    public void setDirFile(DirFile dirFile) {
        this.dirFile = dirFile;
    }

    public String getToPath() {
        return toPath;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    @Override
    public String toString() {
        return "DirFileDownloadInfo [dirFile=" + dirFile + ", toPath=" + toPath + "]";
    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier, with a null field counting as 0; changing either field
        // while the object is a hash-map key moves its hash, and the entry can then no longer be
        // found through it.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dirFile == null) ? 0 : dirFile.hashCode());
        result = prime * result + ((toPath == null) ? 0 : toPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DirFileDownloadInfo other = (DirFileDownloadInfo) obj;
        if (dirFile == null) {
            if (other.dirFile != null)
                return false;
        } else if (!dirFile.equals(other.dirFile))
            return false;
        if (toPath == null) {
            if (other.toPath != null)
                return false;
        } else if (!toPath.equals(other.toPath))
            return false;
        return true;
    }

}
