// Stand-in for the feedback SDK's sent feedback, as the feedback server lists it.
package com.lenovo.feedback.net.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedbackInfo implements Serializable {
    public String id;
    public String content;
    public long time;
    public List<ImageInfo> images = new ArrayList<ImageInfo>();
}
