// Stand-in for the maker's cloud SDK: the signed-in user's name, from the sign-in service.
package com.lenovo.leos.cloud.lcp.common.util;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;

public class LSFUtil {
    public static String getUserName() {
        return LcpConfigHub.init().getLenovoPsService().getUserName();
    }
}
