// Stand-in for the maker's cloud SDK: an action of the cloud server. The server is the system property lcp.server, never the listed addresses.
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.LenovoId;

import java.io.IOException;

public class BizURIRoller extends URIRoller {
    private final String path;
    private final LenovoId lenovoId;

    public BizURIRoller(String[] urls, String path) {
        this(urls, path, null, null);
    }

    public BizURIRoller(String[] urls, String path, LenovoId lenovoId, String realm) {
        this.path = path;
        this.lenovoId = lenovoId;
    }

    public String getUrl() throws IOException {
        String server = System.getProperty("lcp.server");
        if (server == null) {
            throw new IOException("no cloud server set (lcp.server)");
        }
        return server + path;
    }

    public String getToken() {
        return lenovoId == null ? null : lenovoId.getToken();
    }
}
