// Stand-in for the maker's cloud SDK: a local file to upload, with its content type.
package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.File;

public class FileEntity<M> extends Entity<M> {
    private final File file;
    private final String type;

    public FileEntity(File file, String type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }
}
