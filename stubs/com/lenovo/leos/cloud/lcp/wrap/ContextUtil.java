// Stand-in for the maker's cloud SDK: the application context it works in.
package com.lenovo.leos.cloud.lcp.wrap;

import android.app.Application;
import android.content.Context;

public class ContextUtil {
    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
