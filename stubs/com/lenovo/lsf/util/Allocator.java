// Stand-in for the maker's sign-in SDK storage helper: free space of the shared storage, and copying a file the app ships (an asset) to it.
package com.lenovo.lsf.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Allocator {
    /** Free bytes of the shared storage. */
    public static long getAvailableExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Copies the asset name to dir/name; throws when the app ships no such asset. */
    public static void copyRawToStorage(Context context, String dir, String name) throws IOException {
        new File(dir).mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
