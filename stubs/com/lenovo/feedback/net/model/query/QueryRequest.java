// Stand-in for the feedback SDK's query of one's sent feedback: from startId (null: from the newest) on.
package com.lenovo.feedback.net.model.query;

public class QueryRequest {
    public String startId;
    public String userId;
    public String packageName;
    public String bugType;
    public String source;
}
