// Stand-in for the maker's app store (AMS) and wallpaper server: on 127.0.0.1, answers from a folder of entries.
package com.lenovo.online.app.ams;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entries are properties files in the folder: "*.app" for an app (name, package, versionCode, version,
 * developer, price, star, downloads, date, description, apk, icon, snapshots: files separated by commas)
 * and "*.pic" for a picture (name, author, rank, image). The files they name lie beside them and are
 * served under /files/. Pictures are numbered from 1 in file-name order; each statistics call adds one
 * to a picture's rank. Any client may register. No purchase is ever granted: an app whose price isn't
 * 0 gets no download address. The app list and the picture lists count their start from 1, the search
 * from 0. start sets the system properties ams.server and wallpaper.server to the server's address; a
 * process runs one server, a later start only gives it another folder.
 */
public class StoreServer {
    private static final String[][] APP_KEYS = {{"name", "name", "appname"}, {"package", "packageName", "package_name"},
            {"versionCode", "versioncode", "app_versioncode"}, {"version", "version", "app_version"},
            {"developer", "developerName", "developer", "author"}, {"price", "price", "app_price"},
            {"star", "averageStar", "star_level"}, {"downloads", "downloadCount", "downloadrate"},
            {"date", "publishDate", "app_publishdate"}, {"description", "app_abstract"}};
    private static HttpServer sServer;
    private static String sAddress;
    private static File sFolder;
    private static final Map<String, Integer> sCounts = new HashMap<String, Integer>();

    public static synchronized String start(File folder) throws IOException {
        sFolder = folder;
        sCounts.clear();
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sAddress = "http://127.0.0.1:" + sServer.getAddress().getPort();
            sServer.createContext("/", StoreServer::handle);
            sServer.start();
        }
        System.setProperty("ams.server", sAddress);
        System.setProperty("wallpaper.server", sAddress);
        return sAddress;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static synchronized byte[] answer(String path, String query) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : String.valueOf(query).split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(sFolder, name);
        if (path.startsWith("/files/")) {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        Object json = null;
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (name.equals("register")) {
            json = new JSONObject().put("pa", "1");
        } else if (name.equals("allpagecontents")) {
            json = new JSONObject("{menus:[{menu:{name:'精选'},elements:[{element:{elementType:3},Contents:[{code:'top'}]}]}]}");
        } else if (name.equals("applist") || name.equals("appsearchdata.do")) {
            String key = q.get("k");
            for (Properties app : entries(".app")) {
                if (key == null || app.getProperty("name").toLowerCase().contains(key.toLowerCase())) {
                    items.add(app(app));
                }
            }
            json = new JSONObject().put("datalist", page(items, Integer.parseInt(q.get("si")) - (key == null ? 1 : 0), q.get("c")));
        } else if (name.equals("appinfo") || name.equals("appdownaddress")) {
            for (Properties app : entries(".app")) {
                if (app.getProperty("package").equals(q.get("pn"))) {
                    JSONObject info = app(app);
                    json = name.equals("appinfo") ? info : "0".equals(app.getProperty("price", "0"))
                            ? new JSONObject().put("downurl", sAddress + "/files/" + app.getProperty("apk")).put("size", info.get("size"))
                            : new JSONObject().put("paybody", "unpaid");
                }
            }
        } else if (name.equals("hot") || name.equals("new")) {
            List<Properties> pics = entries(".pic");
            for (int i = 0; i < pics.size(); i++) {
                Properties pic = pics.get(i);
                Integer count = sCounts.get("" + (i + 1));
                items.add(new JSONObject().put("id", i + 1).put("name", pic.getProperty("name"))
                        .put("author", pic.getProperty("author")).put("source", "").put("dynamic", "0").put("packagename", "")
                        .put("rank", Integer.parseInt(pic.getProperty("rank", "0")) + (count == null ? 0 : count))
                        .put("fobjs", new JSONObject().put("480x800", sAddress + "/files/" + pic.getProperty("image"))));
            }
            items.sort((a, b) -> name.equals("hot") ? b.optInt("rank") - a.optInt("rank") : b.optInt("id") - a.optInt("id"));
            json = new JSONObject().put("wallpapers", page(items, Integer.parseInt(q.get("s")) - 1, q.get("t")));
        } else if (name.equals("statistics")) {
            Integer count = sCounts.get(q.get("wallpaperid"));
            sCounts.put(q.get("wallpaperid"), count == null ? 1 : count + 1);
            json = "ok";
        }
        return json == null ? null : json.toString().getBytes("UTF-8");
    }

    private static List<Properties> entries(String suffix) throws IOException {
        File[] files = sFolder.listFiles();
        Arrays.sort(files);
        List<Properties> list = new ArrayList<Properties>();
        for (File f : files) {
            if (f.getName().endsWith(suffix)) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(f)) {
                    p.load(new InputStreamReader(in, "UTF-8"));
                }
                list.add(p);
            }
        }
        return list;
    }

    /** One app under the key names of the app list, the search and the app details at once. */
    private static JSONObject app(Properties app) throws Exception {
        JSONObject json = new JSONObject();
        for (String[] keys : APP_KEYS) {
            for (int i = 1; i < keys.length; i++) {
                json.put(keys[i], app.getProperty(keys[0], "0"));
            }
        }
        String size = "" + new File(sFolder, app.getProperty("apk")).length();
        String icon = sAddress + "/files/" + app.getProperty("icon");
        JSONArray snaps = new JSONArray();
        for (String snap : app.getProperty("snapshots", "").split(",")) {
            if (snap.length() > 0) {
                snaps.put(new JSONObject().put("appimg_path", sAddress + "/files/" + snap));
            }
        }
        return json.put("size", size).put("app_size", size).put("iconAddr", icon).put("icon_addr", icon)
                .put("ispay", "0".equals(app.getProperty("price", "0")) ? "0" : "1").put("discount", "")
                .put("comment_count", "0").put("snapList", snaps);
    }

    private static JSONArray page(List<JSONObject> items, int start, String count) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(start, 0); i < items.size() && page.length() < Integer.parseInt(count); i++) {
            page.put(items.get(i));
        }
        return page;
    }
}
