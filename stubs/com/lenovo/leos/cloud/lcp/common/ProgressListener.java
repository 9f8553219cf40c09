// Stand-in for the maker's cloud SDK: the progress of a transfer.
package com.lenovo.leos.cloud.lcp.common;

import android.os.Bundle;

public interface ProgressListener {
    void onStart(Bundle bundle);

    void onProgress(long current, long total, Bundle bundle);

    void onSubProgress(long current, long total, Bundle bundle);

    void onFinish(Bundle bundle);
}
