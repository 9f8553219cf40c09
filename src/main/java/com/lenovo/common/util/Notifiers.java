package com.lenovo.common.util;

import com.lenovo.FileBrowser.R;

import java.io.File;

/**
 * The notifications of AppDownloadService.
 */
public class Notifiers {
    /** The last finished download; cleared when the service has nothing left to do. */
    public static class FileNotifier {
        private static final int ID = 4098;
        private final ServiceNotifier mNotifier;

        public FileNotifier(ServiceNotifier notifier) {
            mNotifier = notifier;
        }

        public void notifyFinished(String path) {
            mNotifier.notify(ID, R.string.netdisk_file_download_done, new File(path).getName());
        }

        public void clear() {
            mNotifier.cancel(ID);
        }
    }

    /** The running tasks; the service only makes it. */
    public static class TaskNotifier {
        public TaskNotifier(ServiceNotifier notifier) {
        }
    }
}
