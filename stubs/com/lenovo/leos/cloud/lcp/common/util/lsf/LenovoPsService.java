// Stand-in for the maker's cloud SDK: the sign-in service it asks for the user, tokens and server addresses.
package com.lenovo.leos.cloud.lcp.common.util.lsf;

import android.content.Context;

import java.util.Locale;

public abstract class LenovoPsService {
    public interface LsfOnAuthenListener {
        void onFinished(boolean success, String lpsust);
    }

    /** 2 when a user is signed in. */
    public abstract int getStatus();

    public abstract String getUserName();

    public abstract void getStData(Context context, String realm, LsfOnAuthenListener listener, boolean showUi);

    public abstract void showAccountPage(Context context, String realm);

    public abstract String[] getServerAddresses(String sid);

    public abstract String[] getServerAddresses(String sid, Locale locale);
}
