// Stand-in for the feedback SDK's dates: a feedback's time and the list's last update.
package com.lenovo.feedback.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Empty for never (0). */
    public static String formatLastUpdated(long time) {
        return time <= 0 ? "" : formatTime(time);
    }
}
