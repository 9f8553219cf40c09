// Stand-in for the feedback SDK's screen set-up: registers the screen with the SDK's open screens.
package com.lenovo.feedback.init;

import android.app.Activity;

import com.lenovo.feedback.BaseActivity;

public class ActivityInitializer {
    /** The screen stays listed until it is destroyed; a sent feedback finishes every listed screen. */
    public static void init(Activity activity) {
        BaseActivity.APPLICATION.activities.add(activity);
    }
}
