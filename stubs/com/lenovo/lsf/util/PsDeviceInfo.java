// Stand-in for the maker's device-info helper (lsf SDK): the language of the device's settings.
package com.lenovo.lsf.util;

import android.content.Context;

public class PsDeviceInfo {

    /** Language and country, such as "en-US". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }
}
