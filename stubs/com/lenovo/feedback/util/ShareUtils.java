// Stand-in for the feedback SDK's sharing: hands the text and images to the app the user picks.
package com.lenovo.feedback.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static void share(Activity activity, String text, List<String> images) {
        Intent send = new Intent(images.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                .setType(images.isEmpty() ? "text/plain" : "image/*").putExtra(Intent.EXTRA_TEXT, text);
        if (!images.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String image : images) {
                uris.add(Uri.fromFile(new File(image)));
            }
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
