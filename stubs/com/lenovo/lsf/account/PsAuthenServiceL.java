// Stand-in for the maker's sign-in service: the realm (channel) the app signs in for; none is set on this machine.
package com.lenovo.lsf.account;

public class PsAuthenServiceL {
    public static String realm;
}
