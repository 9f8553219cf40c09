// Stand-in for the maker's feedback server: on 127.0.0.1, keeps each sent feedback in a folder and lists them back.
package com.lenovo.feedback.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /feedback/commit (JSON; files with base64 data): a new folder N (1, 2, ...) holds feedback.json and the files;
 * answers {code 0, feedbackId N}. POST /feedback/query (JSON userId, startId, packageName, pageSize): that user's
 * feedback below startId, newest first, with image addresses under /files/N/. POST /feedbackWeb/hide (form messageID):
 * leaves it out of later lists. Sets the system property feedback.server to its address.
 */
public class FeedbackServer {
    public static HttpServer start(final File folder) throws IOException {
        folder.mkdirs();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            byte[] answer = null;
            try {
                if (path.startsWith("/files/")) {
                    File file = new File(folder, path.substring(7));
                    answer = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) && file.isFile()
                            ? Files.readAllBytes(file.toPath()) : null;
                } else if (path.equals("/feedback/commit")) {
                    answer = bytes(commit(folder, new JSONObject(body)));
                } else if (path.equals("/feedback/query")) {
                    answer = bytes(query(folder, new JSONObject(body), address));
                } else if (path.equals("/feedbackWeb/hide")) {
                    answer = hide(folder, body) ? bytes(new JSONObject().put("code", 0)) : null;
                }
            } catch (JSONException | RuntimeException e) {
                answer = null;
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer == null ? new byte[0] : answer);
            }
        });
        server.start();
        System.setProperty("feedback.server", address);
        return server;
    }

    private static byte[] bytes(JSONObject json) throws IOException {
        return json.toString().getBytes("UTF-8");
    }

    private static synchronized JSONObject commit(File folder, JSONObject feedback) throws IOException, JSONException {
        String id = String.valueOf(folder.list().length + 1);
        File dir = new File(folder, id);
        dir.mkdirs();
        JSONArray files = feedback.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            String name = new File(file.getString("name")).getName();
            File target = new File(dir, name);
            for (int n = 2; target.exists() || target.getName().equals("feedback.json"); n++) {
                target = new File(dir, n + "_" + name);
            }
            Files.write(target.toPath(), Base64.getDecoder().decode(file.getString("data")));
            file.remove("data");
            file.put("name", target.getName());
        }
        Files.write(new File(dir, "feedback.json").toPath(), bytes(feedback.put("id", id)));
        return new JSONObject().put("code", 0).put("feedbackId", id);
    }

    private static JSONObject record(File folder, String id) throws IOException, JSONException {
        File file = new File(folder, id + "/feedback.json");
        return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null;
    }

    private static JSONObject query(File folder, JSONObject request, String address) throws IOException, JSONException {
        int start = request.has("startId") ? Integer.parseInt(request.getString("startId")) : folder.list().length + 1;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int id = start - 1; id > 0; id--) {
            JSONObject r = record(folder, String.valueOf(id));
            if (r != null && !r.optBoolean("hidden") && r.optString("userId").equals(request.optString("userId"))
                    && (!request.has("packageName") || request.getString("packageName").equals(r.optString("packageName")))) {
                found.add(r);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject r : found.subList(0, Math.min(found.size(), request.optInt("pageSize", 20)))) {
            JSONArray images = new JSONArray();
            JSONArray files = r.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                if ("image".equals(files.getJSONObject(i).optString("kind"))) {
                    images.put(address + "/files/" + r.getString("id") + "/" + files.getJSONObject(i).getString("name"));
                }
            }
            page.put(new JSONObject().put("id", r.getString("id")).put("content", r.optString("content"))
                    .put("time", r.optLong("time")).put("images", images));
        }
        return new JSONObject().put("status", 0).put("moreCount", found.size() - page.length()).put("feedbacks", page);
    }

    private static synchronized boolean hide(File folder, String form) throws IOException, JSONException {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("messageID") && kv.length == 2) {
                String id = URLDecoder.decode(kv[1], "UTF-8");
                JSONObject r = id.matches("\\d+") ? record(folder, id) : null;
                if (r != null) {
                    Files.write(new File(folder, id + "/feedback.json").toPath(), bytes(r.put("hidden", true)));
                    return true;
                }
            }
        }
        return false;
    }
}
