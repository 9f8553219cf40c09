// Stand-in for the feedback SDK's dialogs: plain builders, a progress dialog, and the mobile-data warning before traffic.
package com.lenovo.feedback.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.util.NetworkChecker;

public class DialogHelper {
    /** checkWarning answers onContinue or onWarn; showFlowWarning answers onConfirm or onCancel. */
    public interface DialogListener {
        default void onWarn() {
        }

        default void onContinue() {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    public void checkWarning(String key, final DialogListener listener) {
        warn(key, listener::onContinue, listener::onWarn);
    }

    public void showFlowWarning(String key, final DialogListener listener) {
        warn(key, listener::onConfirm, listener::onCancel);
    }

    /** Off Wi-Fi asks before using mobile data, unless the user said not to ask again (kept under key). */
    private void warn(final String key, final Runnable go, final Runnable stop) {
        final SharedPreferences prefs = context.getSharedPreferences("fb_settings", Context.MODE_PRIVATE);
        if (NetworkChecker.isWifi(context) || prefs.getBoolean(key, false)) {
            go.run();
            return;
        }
        createBuilder().setMessage(R.string.fb_flow_warning)
                .setPositiveButton(R.string.fb_continue, (DialogInterface d, int w) -> go.run())
                .setNeutralButton(R.string.fb_no_warn_again, (DialogInterface d, int w) -> {
                    prefs.edit().putBoolean(key, true).apply();
                    go.run();
                })
                .setNegativeButton(R.string.fb_cancel, (DialogInterface d, int w) -> stop.run())
                .setOnCancelListener((DialogInterface d) -> stop.run())
                .show();
    }
}
