// Stand-in for the feedback SDK's picked-file helpers: the path behind an intent's file:// or content:// uri.
package com.lenovo.feedback.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class IntentPathUtil {
    /** The intent's data, or else its EXTRA_STREAM, as a file path; null when it names none. */
    public static String getPath(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null && intent != null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Asks for a picture; the answer comes to onActivityResult with request 6473. */
    public static void selectPicture(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 6473);
    }
}
