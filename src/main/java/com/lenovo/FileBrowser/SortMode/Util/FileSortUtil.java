package com.lenovo.FileBrowser.SortMode.Util;

import android.content.Context;
import android.text.format.DateUtils;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * Group keys for the sorted lists: a name's first letter and a time's month.
 */
public class FileSortUtil {
    /**
     * GB2312 area-position codes where the pinyin of the common Chinese characters (areas 16-55,
     * ordered by pinyin) moves to the next initial; the last entry ends the range.
     */
    private static final int[] GB_BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * "A".."Z" for a name starting with that letter (either case) or with a common Chinese
     * character of that pinyin initial; "#" for anything else.
     */
    public static String getFirstLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        if (c > 0x7f) {
            byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (b.length == 2) {
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                        return GB_LETTERS.substring(i, i + 1);
                    }
                }
            }
        }
        return "#";
    }

    public static boolean isSameDayOfMillis(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Month and year of time in the device's format, e.g. "March 2024". */
    public static String paserTimeToYM(Context context, long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }
}
