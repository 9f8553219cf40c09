// Stand-in for the feedback SDK's share text of a sent feedback.
package com.lenovo.feedback.feedback;

import android.content.Context;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.net.model.FeedbackInfo;
import com.lenovo.feedback.util.DateUtils;

public class FeedbackFormatter {
    public static String toShareText(Context context, FeedbackInfo info) {
        return context.getString(R.string.fb_feedback) + " " + DateUtils.formatTime(info.time) + "\n" + info.content;
    }
}
