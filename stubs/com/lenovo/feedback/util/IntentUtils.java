// Stand-in for the feedback SDK's intent readers: an extra that can't be read is null.
package com.lenovo.feedback.util;

import android.content.Intent;

import java.io.Serializable;

public class IntentUtils {
    public static String getString(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Serializable getSerializable(Intent intent, String key) {
        try {
            return intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
