// Stand-in for the maker's update SDK (SUS): asks the update server at the system property sus.server (UpdateServer).
package com.lenovo.lps.sus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The version query runs on its own thread against the sus.server property; any failure gives an
 * empty answer, read as RES EXCEPTION. The answer is handled on the main thread: the started flag
 * clears, the listener gets SUS_QUERY_RESP, then, unless prompts are off, a non-SUCCESS answer
 * shows a toast and SUCCESS a dialog whose download button calls downloadApp. A failed download
 * only clears the flag; a finished one reports SUS_DOWNLOADCOMPLETE with the path and, unless
 * prompts are off, opens the installer.
 */
public class SUS {
    private static volatile boolean sStarted;
    private static boolean sPromptDisabled;
    private static SUSListener sListener;

    public static boolean isVersionUpdateStarted() {
        return sStarted;
    }

    public static void setSDKPromptDisableFlag(boolean disabled) {
        sPromptDisabled = disabled;
    }

    public static void setSUSListener(SUSListener listener) {
        sListener = listener;
    }

    /** Asks the server for a version above the app's; prompts with the answer unless prompts are off. */
    public static void AsyncStartVersionUpdate_IgnoreUserSettings(final Context context) {
        sStarted = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                JSONObject answer;
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    try (InputStream in = new URL(System.getProperty("sus.server") + "/adpserver/GetVIByPNFNorUser?PackageName="
                            + pi.packageName + "&AppVerCode=" + pi.versionCode).openStream()) {
                        answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    answer = new JSONObject();
                }
                final JSONObject result = answer;
                main.post(new Runnable() {
                    public void run() {
                        answered(context, result);
                    }
                });
            }
        }.start();
    }

    private static void answered(final Context context, final JSONObject answer) {
        String res = answer.optString("RES", "EXCEPTION");
        sStarted = false;
        if (sListener != null) {
            sListener.onUpdateNotification(EventType.SUS_QUERY_RESP, res, answer);
        }
        if (sPromptDisabled) {
            return;
        }
        if (!"SUCCESS".equals(res)) {
            Toast.makeText(context, text(context, "LATESTVERSION".equals(res) ? "SUS_MSG_LATESTVERSION"
                    : "EXCEPTION".equals(res) ? "SUS_MSG_FAIL_NETWORKUNAVAILABLE" : "SUS_MSG_NOTFOUND"), Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context).setTitle(text(context, "SUS_NEW_VERSION") + ": " + answer.optString("VerName"))
                .setMessage(answer.optString("UpdateDesc"))
                .setPositiveButton(text(context, "File_Download"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApp(context, answer.optString("DownloadURL"), answer.optString("FileName"),
                                answer.optLong("Size"), context.getPackageName(), null, null);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Downloads the file into SUSdownload on the storage, then reports SUS_DOWNLOADCOMPLETE (and installs unless prompts are off). */
    public static void downloadApp(final Context context, final String url, final String fileName, Long size,
            final String packageName, String channelKey, String packageId) {
        sStarted = true;
        new Thread() {
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory(), "SUSdownload/" + fileName);
                try (InputStream in = new URL(url).openStream()) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    sStarted = false;
                    return;
                }
                sStarted = false;
                if (sListener != null) {
                    sListener.onUpdateNotification(EventType.SUS_DOWNLOADCOMPLETE, file.getPath(), null);
                }
                if (!sPromptDisabled) {
                    installAppExt(context, file.getPath(), packageName, null, 0);
                }
            }
        }.start();
    }

    /** Hands the downloaded package to the system installer. */
    public static void installAppExt(Context context, String path, String packageName, Object extra, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
