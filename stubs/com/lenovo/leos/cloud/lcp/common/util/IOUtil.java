// Stand-in for the maker's cloud SDK: closing streams quietly.
package com.lenovo.leos.cloud.lcp.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LogUtil.w(e);
        }
    }

    /** Closes a network stream on another thread, since that may wait on the connection. */
    public static void asynchronousClose(final InputStream in) {
        if (in != null) {
            new Thread() {
                public void run() {
                    close(in);
                }
            }.start();
        }
    }
}
