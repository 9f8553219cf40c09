// Stand-in for the feedback SDK's conversation screen: shows the sent feedback (extra "feedback") in FbIMFragment.
package com.lenovo.feedback.feedback.im;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.net.model.FeedbackInfo;

public class FeedbackIMActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fb_my_feedback);
        if (savedInstanceState == null) {
            FeedbackInfo info = (FeedbackInfo) getIntent().getSerializableExtra("feedback");
            getFragmentManager().beginTransaction().replace(android.R.id.content, new FbIMFragment().withFeedback(info, "vertical")).commit();
        }
    }
}
