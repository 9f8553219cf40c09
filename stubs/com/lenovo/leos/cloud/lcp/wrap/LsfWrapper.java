// Stand-in for the maker's cloud SDK: sign-in calls, answered by the sign-in service set in LcpConfigHub.
package com.lenovo.leos.cloud.lcp.wrap;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LsfService4_2_1;

public class LsfWrapper {
    public static boolean isUserLogin() {
        return LcpConfigHub.init().getLenovoPsService().getStatus() == 2;
    }

    public static String getCachedST(String realm) {
        return LsfService4_2_1.TOKEN;
    }

    /** The user's registration country; none here, so the servers are not picked by country. */
    public static String getRegistLogcation(String st, String realm) {
        return null;
    }
}
