package com.lenovo.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner {
    /**
     * The files and folders in dir, and with recursive also those below them; empty when dir
     * cannot be read.
     */
    public static List<FileListing.Entry> listFiles(String dir, boolean recursive) {
        List<FileListing.Entry> entries = new ArrayList<FileListing.Entry>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                entries.add(new FileListing.Entry(file));
                if (recursive && file.isDirectory()) {
                    entries.addAll(listFiles(file.getPath(), true));
                }
            }
        }
        return entries;
    }
}
