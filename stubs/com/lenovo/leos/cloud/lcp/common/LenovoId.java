// Stand-in for the maker's cloud SDK: the signed-in user and the token the requests carry.
package com.lenovo.leos.cloud.lcp.common;

public class LenovoId {
    private final String username;
    private final String token;

    public LenovoId(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
