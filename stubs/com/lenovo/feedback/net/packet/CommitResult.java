// Stand-in for the feedback SDK's send result: code 0 is success, feedbackId the server's id of the feedback.
package com.lenovo.feedback.net.packet;

public class CommitResult {
    public int code;
    public String feedbackId;
}
