// Stand-in for the maker's sign-in service: the user of a token is the signed-in user of this machine.
package com.lenovo.lsf.account;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.util.lsf.LsfService4_2_1;

public class UserAuthen {
    /** The user id for the sign-in token st; null for a token this machine did not give out. */
    public static String getUserId(Context context, String st, String rid) {
        return LsfService4_2_1.TOKEN.equals(st) ? System.getProperty("user.name") : null;
    }
}
