// Stand-in for the feedback SDK's image of a sent feedback: its address at the server and its local copy.
package com.lenovo.feedback.net.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String url;
    public String localPath;
    /** 0 not loaded, 1 loading, 2 on disk. */
    public int state;
}
