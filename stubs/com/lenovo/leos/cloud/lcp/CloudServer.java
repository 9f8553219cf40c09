// Stand-in for the maker's cloud disk server: on 127.0.0.1, serves the directory protocol of DirStorageImpl/DirFileImpl on a local folder.
package com.lenovo.leos.cloud.lcp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The folder is the user's cloud disk, its root the folder id "-1". Every other file and folder
 * has its inode number as id, so ids stay the same across renames, moves and server restarts.
 * Actions answer JSON with result 0, or result 1 and a msg; they need the sign-in token header
 * (lpsust), downloads (file/download?id=) do not. Sets the system property lcp.server to its
 * address.
 */
public class CloudServer implements HttpHandler {
    private final Path root;
    private final String address;

    private CloudServer(Path root, String address) {
        this.root = root;
        this.address = address;
    }

    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new CloudServer(folder.getCanonicalFile().toPath(), address));
        server.start();
        System.setProperty("lcp.server", address);
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] body;
        try {
            if (action.equals("file/download")) {
                body = Files.readAllBytes(byId(query.get("id")));
            } else if (exchange.getRequestHeaders().getFirst("lpsust") == null) {
                status = 401;
                body = new byte[0];
            } else {
                Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String text = action.equals("file/upload.action") || !in.hasNext() ? "" : in.next();
                JSONObject answer = action.startsWith("path/") ? paths(action, new JSONArray(text))
                        : action(action, action.equals("file/upload.action") ? query : form(text), exchange);
                body = answer.put("result", 0).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = action.equals("file/download") ? 404 : 200;
            body = ("{\"result\":1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject action(String action, Map<String, String> form, HttpExchange exchange) throws Exception {
        String id = form.containsKey("fileid") ? form.get("fileid") : form.get("dirid");
        switch (action) {
            case "file/getspace.action":
            case "user/config.action":
                long used = 0;
                long files = 0;
                try (Stream<Path> all = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) all::iterator) {
                        used += Files.isRegularFile(p) ? Files.size(p) : 0;
                        files += Files.isRegularFile(p) ? 1 : 0;
                    }
                }
                long free = root.toFile().getUsableSpace();
                return new JSONObject().put("data", new JSONObject().put("space", used).put("freespace", free).put("totalspace", used + free))
                        .put("singleFileSize", 104857600).put("totalStorageSize", used + free).put("leftStorageSize", free)
                        .put("totalFileAmount", files);
            case "file/getinfo.action":
                return item(byId(id));
            case "directory/list.action":
                JSONArray list = new JSONArray();
                try (Stream<Path> children = Files.list(byId(id))) {
                    for (Path p : (Iterable<Path>) children.sorted()::iterator) {
                        list.put(item(p));
                    }
                }
                return new JSONObject().put("list", list);
            case "directory/create.action":
                Path dir = inside(byId(form.get("parentid")).resolve(form.get("dirname")));
                boolean exists = Files.exists(dir);
                Files.createDirectories(dir);
                return new JSONObject().put("data", new JSONObject().put("id", id(dir)).put("exist_flag", exists));
            case "file/rename.action":
            case "directory/rename.action":
                Path from = byId(id);
                String name = form.containsKey("filename") ? form.get("filename") : form.get("dirname");
                return moved(from, inside(from.resolveSibling(name)));
            case "file/move.action":
            case "directory/move.action":
                Path moving = byId(id);
                Path target = byId(form.get("targetid")).resolve(moving.getFileName());
                if ("1".equals(form.get("override")) && Files.isRegularFile(target)) {
                    Files.delete(target);
                }
                return moved(moving, target);
            case "file/delete.action":
            case "directory/delete.action":
                JSONArray fail = new JSONArray();
                for (String one : id.split(",")) {
                    try (Stream<Path> tree = Files.walk(inside(byId(one)))) {
                        for (Path p : (Iterable<Path>) tree.sorted(Comparator.reverseOrder())::iterator) {
                            Files.delete(p);
                        }
                    } catch (Exception e) {
                        fail.put(one);
                    }
                }
                return new JSONObject().put("fail", fail);
            case "file/share.action":
                return new JSONObject().put("url", address + "file/download?id=" + id(byId(form.get("resId"))));
            case "file/upload.action":
                String dirId = form.get("callback_dirId");
                Path file = inside("-9999".equals(dirId) ? root.resolve(form.get("callback_fileName").replaceFirst("^/+", ""))
                        : byId(dirId).resolve(form.get("callback_fileName")));
                if (Files.exists(file) && !"true".equals(form.get("callback_overRide"))) {
                    throw new IOException("file exists: " + file.getFileName());
                }
                Files.createDirectories(file.getParent());
                Files.copy(exchange.getRequestBody(), file, StandardCopyOption.REPLACE_EXISTING);
                Files.setLastModifiedTime(file, FileTime.fromMillis(Long.parseLong(form.get("callback_modifyTime"))));
                return new JSONObject().put("data", new JSONObject().put("id", id(file)));
            default:
                throw new IOException("unknown action " + action);
        }
    }

    /** path/list: the items at the paths (a folder with its child list) and the paths not there; path/create: makes the folders. */
    private JSONObject paths(String action, JSONArray paths) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray noexist = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            Path p = inside(root.resolve(paths.getString(i).replaceFirst("^/+", "")));
            boolean exists = Files.exists(p);
            if (action.equals("path/create")) {
                Files.createDirectories(p);
                data.put(new JSONObject().put("req_path", paths.getString(i)).put("id", id(p)).put("exist_flag", exists));
            } else if (!exists) {
                noexist.put(paths.getString(i));
            } else {
                JSONObject item = item(p);
                if (Files.isDirectory(p)) {
                    item.put("child", action("directory/list.action", java.util.Collections.singletonMap("dirid", id(p)), null).get("list"));
                }
                data.put(item);
            }
        }
        return new JSONObject().put("data", data).put("noexist", noexist);
    }

    private JSONObject moved(Path from, Path to) throws IOException, JSONException {
        boolean exists = Files.exists(to);
        if (!exists) {
            Files.move(from, to);
        }
        return new JSONObject().put("exist_flag", exists);
    }

    /** A file or folder as DirectoryUtil.buildDirFileInfo reads it; parent_path is the parent's path with a trailing "/". */
    private JSONObject item(Path p) throws IOException, JSONException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Files.getLastModifiedTime(p).toMillis()));
        boolean file = Files.isRegularFile(p);
        JSONObject item = new JSONObject().put("id", id(p)).put("type", file ? 1 : 0).put("size", file ? Files.size(p) : 0)
                .put("created", time).put("update", time);
        if (!p.equals(root)) {
            String parent = root.relativize(p.getParent()).toString();
            item.put("name", p.getFileName().toString()).put("parent_id", id(p.getParent()))
                    .put("parent_path", parent.isEmpty() ? "/" : "/" + parent + "/");
        }
        return file ? item.put("url", address + "file/download?id=" + id(p)) : item;
    }

    private String id(Path p) throws IOException {
        return p.equals(root) ? "-1" : String.valueOf(Files.getAttribute(p, "unix:ino"));
    }

    private Path byId(String id) throws IOException {
        if ("-1".equals(id)) {
            return root;
        }
        try (Stream<Path> all = Files.walk(root)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                if (id(p).equals(id)) {
                    return p;
                }
            }
        }
        throw new IOException("no file with id " + id);
    }

    /** Refuses a path outside the folder, such as one with "..". */
    private Path inside(Path p) throws IOException {
        p = p.normalize();
        if (!p.startsWith(root) || p.equals(root)) {
            throw new IOException("not a path in the cloud disk: " + p);
        }
        return p;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
