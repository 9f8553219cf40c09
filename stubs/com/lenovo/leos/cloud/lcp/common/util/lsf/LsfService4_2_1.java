// Stand-in for the maker's sign-in service: the user of this machine is signed in, with a local token; the cloud server's address is the system property lcp.server.
package com.lenovo.leos.cloud.lcp.common.util.lsf;

import android.content.Context;

import java.util.Locale;

public class LsfService4_2_1 extends LenovoPsService {
    public static final String TOKEN = "local-" + System.getProperty("user.name");

    public int getStatus() {
        return 2;
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }

    public void getStData(Context context, String realm, LsfOnAuthenListener listener, boolean showUi) {
        listener.onFinished(true, TOKEN);
    }

    /** There are no account pages: the user is the one of this machine. */
    public void showAccountPage(Context context, String realm) {
    }

    public String[] getServerAddresses(String sid) {
        return new String[] {System.getProperty("lcp.server")};
    }

    public String[] getServerAddresses(String sid, Locale locale) {
        return getServerAddresses(sid);
    }
}
