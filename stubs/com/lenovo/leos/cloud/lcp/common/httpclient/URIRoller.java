// Stand-in for the maker's cloud SDK: the address a request goes to, and the token it carries.
package com.lenovo.leos.cloud.lcp.common.httpclient;

import java.io.IOException;

public abstract class URIRoller {
    public abstract String getUrl() throws IOException;

    /** The sign-in token sent with the request, or null for none. */
    public String getToken() {
        return null;
    }

    /** A full address given as it is, such as a file's download address. */
    public static class DefaultURIRoller extends URIRoller {
        private final String url;

        public DefaultURIRoller(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
