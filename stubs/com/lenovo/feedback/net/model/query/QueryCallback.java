// Stand-in for the feedback SDK's query answer (null when the server could not be asked).
package com.lenovo.feedback.net.model.query;

public interface QueryCallback {
    void onQueried(QueryResponse response);
}
