package com.lenovo.common.util;

import java.io.File;

/**
 * The entries of a folder listing (FileScanner.listFiles).
 */
public class FileListing {
    public static class Entry {
        public final File file;

        public Entry(File file) {
            this.file = file;
        }
    }
}
