// Stand-in for the feedback SDK's conversation pane: a sent feedback's time, text and number of pictures.
package com.lenovo.feedback.feedback.im;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.feedback.net.model.FeedbackInfo;
import com.lenovo.feedback.util.DateUtils;

public class FbIMFragment extends Fragment {
    /** orientation: "vertical" puts the time above the text, otherwise beside it. */
    public FbIMFragment withFeedback(FeedbackInfo info, String orientation) {
        Bundle args = new Bundle();
        args.putSerializable("feedback", info);
        args.putString("orientation", orientation);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedbackInfo info = (FeedbackInfo) getArguments().getSerializable("feedback");
        LinearLayout pane = new LinearLayout(getActivity());
        pane.setOrientation("vertical".equals(getArguments().getString("orientation")) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        pane.setPadding(32, 32, 32, 32);
        for (String text : new String[] {DateUtils.formatTime(info.time), info.content, info.images.isEmpty() ? "" : "[" + info.images.size() + "]"}) {
            TextView view = new TextView(getActivity());
            view.setText(text);
            view.setPadding(0, 0, 24, 24);
            pane.addView(view);
        }
        return pane;
    }
}
