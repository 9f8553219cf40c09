// Stand-in for the feedback SDK's query helpers: the sent feedback handed back to a caller of the feedback screen.
package com.lenovo.feedback.feedback.query;

import android.os.Bundle;

import com.lenovo.feedback.net.packet.commit.FeedbackPacket;

public class FeedbackQuery {
    public static final String EXTRA_FEEDBACK_ID = "feedback_id";

    public static Bundle toBundle(FeedbackPacket packet) {
        Bundle data = new Bundle();
        data.putString("content", packet.content);
        data.putString("type", packet.type);
        data.putLong("time", packet.time);
        return data;
    }
}
