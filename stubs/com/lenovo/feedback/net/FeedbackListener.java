// Stand-in for the feedback SDK's request answer: status 0 done, -1 refused by the server, -2 not reached.
package com.lenovo.feedback.net;

public interface FeedbackListener {
    void onRequestResult(Integer status, String url, String result);
}
