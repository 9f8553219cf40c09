// Stand-in for the feedback SDK's log collector: writes the device log (logcat) to a file.
package com.lenovo.feedback.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;

public class LogCollector extends Thread {
    public interface LogCollectorCallback {
        void onLogComplete(String filePath);

        Handler getHandler();
    }

    private final String path;
    private final LogCollectorCallback callback;

    public LogCollector(String path, LogCollectorCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    /** Tells message 1 with "filepath": the written log, or null when the log could not be had. */
    @Override
    public void run() {
        String done = null;
        try {
            Process logcat = new ProcessBuilder("logcat", "-d", "-v", "time", "-f", path).start();
            if (logcat.waitFor() == 0 && new File(path).exists()) {
                done = path;
            }
        } catch (Exception e) {
            Logger.debug(LogCollector.class, "no log: " + e);
        }
        callback.onLogComplete(done);
        Message message = callback.getHandler().obtainMessage(1);
        message.getData().putString("filepath", done);
        message.sendToTarget();
    }
}
