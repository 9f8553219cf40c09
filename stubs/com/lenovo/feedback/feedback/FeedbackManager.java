// Stand-in for the feedback SDK's manager: sends feedback to, and lists one's feedback from, the feedback server (FeedbackPresenter.request).
package com.lenovo.feedback.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lenovo.feedback.net.FeedbackPresenter;
import com.lenovo.feedback.net.model.FeedbackInfo;
import com.lenovo.feedback.net.model.ImageInfo;
import com.lenovo.feedback.net.model.download.DownloadCallback;
import com.lenovo.feedback.net.model.query.QueryCallback;
import com.lenovo.feedback.net.model.query.QueryRequest;
import com.lenovo.feedback.net.model.query.QueryResponse;
import com.lenovo.feedback.net.packet.CommitResult;
import com.lenovo.feedback.net.packet.commit.FeedbackPacket;
import com.lenovo.feedback.net.packet.commit.PacketCallback;
import com.lenovo.feedback.setting.UserSettings;
import com.lenovo.feedback.util.Logger;
import com.lenovo.feedback.util.config.PageSizeConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {
    /** The first page of the last answer of the server, kept in the app's files. */
    private static final String CACHE = ".fb_message.json";
    private static FeedbackManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FeedbackManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("fb_settings", Context.MODE_PRIVATE);
    }

    public static synchronized FeedbackManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FeedbackManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSettingsShown() {
        return prefs.getBoolean("settingsShown", false);
    }

    public void setSettingsShown(boolean shown) {
        prefs.edit().putBoolean("settingsShown", shown).apply();
    }

    /** Sends the text, contact, app and device facts and the files (images, log, attachment) that exist. */
    public void commit(final FeedbackPacket packet, final PacketCallback callback) {
        final UserSettings user = UserSettings.getInstance(context);
        final String userId = user.getUserId();
        final String qq = user.getQQ();
        new Thread(() -> {
            CommitResult result = null;
            try {
                JSONObject json = new JSONObject().put("userId", userId).put("account", packet.account)
                        .put("userName", packet.userName).put("email", packet.email).put("phone", packet.phone).put("qq", qq)
                        .put("content", packet.content).put("type", packet.type).put("packageName", packet.packageName)
                        .put("appName", packet.appName).put("versionCode", packet.versionCode).put("versionName", packet.versionName)
                        .put("model", packet.model).put("display", packet.display).put("time", packet.time).put("entry", packet.entry)
                        .put("sourcePackage", packet.sourcePackage).put("builtIn", packet.builtIn).put("extras", new JSONObject(packet.extras));
                JSONArray files = new JSONArray();
                for (String image : packet.imagePaths == null ? new ArrayList<String>() : packet.imagePaths) {
                    addFile(files, "image", image);
                }
                addFile(files, "log", packet.logPath);
                addFile(files, "attachment", packet.attachmentPath);
                String answer = FeedbackPresenter.request("/feedback/commit", "application/json", json.put("files", files).toString());
                if (answer != null) {
                    JSONObject a = new JSONObject(answer);
                    result = new CommitResult();
                    result.code = a.getInt("code");
                    result.feedbackId = a.optString("feedbackId");
                }
            } catch (Exception e) {
                Logger.logException(FeedbackManager.class, "commit", e);
            }
            final CommitResult committed = result;
            main.post(() -> {
                if (!callback.isCommitted()) {
                    callback.onCommitted(committed);
                }
            });
        }).start();
    }

    private static void addFile(JSONArray files, String kind, String path) throws Exception {
        if (path != null && new File(path).isFile()) {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            files.put(new JSONObject().put("kind", kind).put("name", new File(path).getName())
                    .put("data", Base64.encodeToString(data, Base64.NO_WRAP)));
        }
    }

    /** Asks the server for a page of one's feedback; a first page is kept as the local copy. */
    public void queryFeedbacks(final QueryRequest request, final QueryCallback callback) {
        final int pageSize = PageSizeConfig.getInstance(context).getPageSize();
        new Thread(() -> {
            QueryResponse response = null;
            try {
                String answer = FeedbackPresenter.request("/feedback/query", "application/json", new JSONObject()
                        .put("userId", request.userId).put("startId", request.startId).put("packageName", request.packageName)
                        .put("bugType", request.bugType).put("source", request.source).put("pageSize", pageSize).toString());
                if (answer != null) {
                    JSONObject a = new JSONObject(answer);
                    response = new QueryResponse();
                    response.status = a.getInt("status");
                    response.moreCount = a.optInt("moreCount");
                    response.feedbacks = toList(a.optJSONArray("feedbacks"));
                    if (request.startId == null && response.status == 0) {
                        saveFeedbacks(response.feedbacks);
                    }
                }
            } catch (Exception e) {
                Logger.logException(FeedbackManager.class, "query", e);
            }
            final QueryResponse queried = response;
            main.post(() -> callback.onQueried(queried));
        }).start();
    }

    private static List<FeedbackInfo> toList(JSONArray array) throws JSONException {
        List<FeedbackInfo> list = new ArrayList<FeedbackInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            FeedbackInfo info = new FeedbackInfo();
            info.id = o.getString("id");
            info.content = o.optString("content");
            info.time = o.optLong("time");
            JSONArray images = o.optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                ImageInfo image = new ImageInfo();
                image.url = images.getString(j);
                info.images.add(image);
            }
            list.add(info);
        }
        return list;
    }

    /** The feedbacks kept in the file of that name; empty when there is none. */
    public List<FeedbackInfo> readFeedbacksFromFile(String name) {
        try {
            File file = new File(context.getFilesDir(), name);
            return file.exists() ? toList(new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"))) : new ArrayList<FeedbackInfo>();
        } catch (Exception e) {
            Logger.logException(FeedbackManager.class, "read " + name, e);
            return new ArrayList<FeedbackInfo>();
        }
    }

    /** A page of the local copy from offset on. */
    public List<FeedbackInfo> queryLocal(int offset, boolean all) {
        List<FeedbackInfo> kept = readFeedbacksFromFile(CACHE);
        int from = Math.min(offset, kept.size());
        return new ArrayList<FeedbackInfo>(kept.subList(from, Math.min(kept.size(), from + PageSizeConfig.getInstance(context).getPageSize())));
    }

    public void saveFeedbacks(List<FeedbackInfo> feedbacks) {
        try {
            JSONArray array = new JSONArray();
            for (FeedbackInfo info : feedbacks) {
                JSONArray images = new JSONArray();
                for (ImageInfo image : info.images) {
                    images.put(image.url);
                }
                array.put(new JSONObject().put("id", info.id).put("content", info.content).put("time", info.time).put("images", images));
            }
            Files.write(new File(context.getFilesDir(), CACHE).toPath(), array.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.logException(FeedbackManager.class, "save", e);
        }
    }

    /** The list asks the server while there is no local copy. */
    public boolean needsRefresh() {
        return !new File(context.getFilesDir(), CACHE).exists();
    }

    /** Drops the local copy, so that the list asks the server next time. */
    public void clearCache() {
        new File(context.getFilesDir(), CACHE).delete();
    }

    /** The replacement server holds no replies, so no feedback has a new one. */
    public boolean hasNewReply(String id) {
        return false;
    }

    public void markRead(String id) {
    }

    public void downloadImage(final String url, final String localPath, final DownloadCallback callback) {
        new Thread(() -> {
            boolean done = false;
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                done = true;
            } catch (Exception e) {
                Logger.logException(FeedbackManager.class, "download " + url, e);
            }
            final boolean success = done;
            main.post(() -> callback.onDownloaded(success, url));
        }).start();
    }

    /** Answers go to the main thread and hold nothing of the screen, so there is nothing to let go. */
    public void release(Object owner) {
    }

    public void unregister(Object owner) {
    }
}
