/*
 * Static version helpers plus a string constant; the private constructor prevents instances.
 */
package com.lenovo.internal;

import android.os.Build;

public class VersionUtils {

    /**
     * True on API level 21 and later.
     */
    public static boolean isAtLeastL() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP/* 21 */) {
            return true;
        }
        return false;
    }

    public static final String LENOVO_APPC_INT = "new_dev_libs_20151023_11";

    private VersionUtils() {

    }

}
