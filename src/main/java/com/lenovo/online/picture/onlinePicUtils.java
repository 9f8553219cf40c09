package com.lenovo.online.picture;

import java.util.ArrayList;

/**
 * Shared state of the online picture screens.
 */
public class onlinePicUtils {

    /** Picture sizes the server may offer, from small to large. */
    public static final String[] urlSizes = {"480x800", "720x1280", "1080x1920"};

    /** Picture sources whose app can be downloaded from the preview; none is known here. */
    public static final picSource[] picSources = {};

    /** The list the preview pages through, set by the list screen before it opens the preview. */
    public static ArrayList<AmsPic> mPicPreviewList;

    public static class picSource {
        public String name;
        public String uri;
    }
}
