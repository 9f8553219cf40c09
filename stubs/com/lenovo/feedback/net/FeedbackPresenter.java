// Stand-in for the feedback SDK's requests: HTTP to the feedback server at the system property feedback.server (FeedbackServer).
package com.lenovo.feedback.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class FeedbackPresenter {
    private final FeedbackListener listener;

    public FeedbackPresenter(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the form to the path of url at the feedback server (the url's own host is not asked) and tells
     * the listener on the main thread: the answer's code, -1 when the server refuses, -2 when it can't be reached.
     */
    public void post(final List<NameValuePair> params, final String url) {
        new Thread(() -> {
            int status;
            String answer = null;
            try {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : params) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
                answer = request(new URL(url).getPath(), "application/x-www-form-urlencoded", form.toString());
                status = answer == null ? -1 : new JSONObject(answer).getInt("code");
            } catch (Exception e) {
                status = -2;
            }
            final int result = status;
            final String body = answer;
            new Handler(Looper.getMainLooper()).post(() -> listener.onRequestResult(result, url, body));
        }).start();
    }

    /** POSTs body to path at the feedback server; the answer, or null when the server refuses (not 200). */
    public static String request(String path, String type, String body) throws IOException {
        String server = System.getProperty("feedback.server");
        if (server == null) {
            throw new IOException("no feedback server set (system property feedback.server)");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type + "; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
