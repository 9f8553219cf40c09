// Stand-in for the feedback SDK's download answer.
package com.lenovo.feedback.net.model.download;

public interface DownloadCallback {
    void onDownloaded(boolean success, String url);
}
