// Stand-in for the feedback SDK's folders: feedback/log and feedback/image on the phone storage.
package com.lenovo.feedback.util;

import android.os.Environment;

import java.io.File;

public class PathUtils {
    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "feedback/" + name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getLogDir() {
        return dir("log");
    }

    public static String getImageDir() {
        return dir("image");
    }

    /** Deletes the collected logs and the downloaded images. */
    public static void clearCache() {
        for (String dir : new String[] {getLogDir(), getImageDir()}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }
}
