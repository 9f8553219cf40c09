// Stand-in for the feedback SDK's click feedback: a short vibration on the tapped view.
package com.lenovo.feedback.util;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class ViewClickHelper {
    public static void handleClick(Context context, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
