package com.lenovo.online.app.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cleans values from store answers.
 */
public class ToolKit {

    /** A missing value (null, empty or "null") becomes "0". */
    public static String convertErrorData(String data) {
        if (data == null || data.length() == 0 || "null".equals(data)) {
            return "0";
        }
        return data;
    }

    /** A time in milliseconds becomes "yyyy-MM-dd HH:mm:ss"; other text is kept. */
    public static String convertDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            return date;
        }
    }
}
