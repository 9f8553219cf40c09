// Stand-in for the feedback SDK's feedback to send: text, contact, app and device, and the files to attach.
package com.lenovo.feedback.net.packet.commit;

import java.util.List;
import java.util.Map;

public class FeedbackPacket {
    public String account;
    public String userName;
    public String email;
    public String phone;
    public String content;
    public String type;
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String model;
    public String display;
    public long time;
    public String entry;
    public String sourcePackage;
    public String builtIn;
    public Map<String, String> extras;
    public List<String> imagePaths;
    public String logPath;
    public String attachmentPath;
}
