// Stand-in for the maker's update server: on 127.0.0.1, answers SUS queries from a version file and serves the file it names.
package com.lenovo.lps.sus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The version file is a properties file: VerCode, VerName, FileName (beside it), UpdateDesc.
 * A query whose AppVerCode is below VerCode gets RES SUCCESS with the version and its DownloadURL,
 * any other RES LATESTVERSION. Sets the system property sus.server to its address.
 */
public class UpdateServer {
    public static HttpServer start(final File versionFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Properties version = new Properties();
                try (InputStream in = new FileInputStream(versionFile)) {
                    version.load(in);
                }
                File file = new File(versionFile.getParentFile(), version.getProperty("FileName"));
                byte[] body;
                if (exchange.getRequestURI().getPath().equals("/" + file.getName())) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    Matcher code = Pattern.compile("AppVerCode=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
                    JSONObject answer = new JSONObject();
                    try {
                        if (code.find() && Long.parseLong(version.getProperty("VerCode")) > Long.parseLong(code.group(1))) {
                            for (String key : version.stringPropertyNames()) {
                                answer.put(key, version.getProperty(key));
                            }
                            answer.put("RES", "SUCCESS").put("Size", "" + file.length()).put("DownloadURL", address + "/" + file.getName());
                        } else {
                            answer.put("RES", "LATESTVERSION");
                        }
                    } catch (org.json.JSONException e) {
                        throw new IOException(e);
                    }
                    body = answer.toString().getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("sus.server", address);
        return server;
    }
}
