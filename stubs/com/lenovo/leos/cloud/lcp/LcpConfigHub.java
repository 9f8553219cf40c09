// Stand-in for the maker's cloud SDK: its configuration, the sign-in service and the tracker it uses.
package com.lenovo.leos.cloud.lcp;

import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.track.TrackService;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LsfService4_2_1;
import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

public class LcpConfigHub {
    private static final LcpConfigHub INSTANCE = new LcpConfigHub();
    private LenovoPsService lenovoPsService = new LsfService4_2_1();
    private TrackService trackService;

    public static LcpConfigHub init() {
        return INSTANCE;
    }

    public LenovoPsService getLenovoPsService() {
        return lenovoPsService;
    }

    public void setLenovoPsService(LenovoPsService service) {
        lenovoPsService = service;
    }

    public TrackService getTrackService() {
        return trackService;
    }

    public void setTrackService(TrackService service) {
        trackService = service;
    }

    public LenovoId getLenovoId() {
        return new LenovoId(lenovoPsService.getUserName(), LsfWrapper.getCachedST("file"));
    }
}
