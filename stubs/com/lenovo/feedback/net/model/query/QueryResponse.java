// Stand-in for the feedback SDK's query result: status 0 is success; moreCount feedbacks follow this page.
package com.lenovo.feedback.net.model.query;

import com.lenovo.feedback.net.model.FeedbackInfo;

import java.util.List;

public class QueryResponse {
    public int status;
    public int moreCount;
    public List<FeedbackInfo> feedbacks;
}
