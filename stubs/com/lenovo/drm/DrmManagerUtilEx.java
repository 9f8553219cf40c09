// Stand-in for the maker's DRM helper: this device has no DRM, so a protected file's original MIME type is unknown (null).
package com.lenovo.drm;

import android.content.Context;

public class DrmManagerUtilEx {
    private static final DrmManagerUtilEx INSTANCE = new DrmManagerUtilEx();

    public static DrmManagerUtilEx getInstance(Context context) {
        return INSTANCE;
    }

    public String getOriginalMimeType(String path) {
        return null;
    }
}
