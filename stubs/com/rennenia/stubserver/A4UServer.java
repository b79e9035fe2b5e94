// Stand-in for the servers the library calls: the A4U service (service.example: sync, pictures and their times, action reports), the recommendation report host (recom.example) and the country service (ip-api.com); it answers from data.json and the pictures beside it.
package com.rennenia.stubserver;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data.json holds "apps" (the records as the sync sends them, with "Links" per platform "GP",
 * "SA", "AM"), "trans" (translations, each with its "AppId"), "ads" and "country". Pictures are
 * imgs/pic&lt;id&gt; and fa4u/pic&lt;id&gt;; their time is the file's. A sync answers a record only
 * when the client's "ver" is older; the reports received are kept in {@link #reports}.
 */
public class A4UServer implements HttpHandler {
    /** One entry per report received: its path, a space and the "report" field. */
    public final List<String> reports = new CopyOnWriteArrayList<String>();
    private final File dir;
    private final JSONObject data;
    private final HttpServer server;

    public A4UServer(File dir, int port) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = null;
        try {
            if (path.equals("/mobile/sync.php")) {
                body = sync(form).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/mtime.php")) {
                File pic = new File(dir, path.substring(1, path.lastIndexOf('/')) + "/pic" + form.get("AppId"));
                body = (pic.exists() ? new JSONObject().put("mtime", pic.lastModified()) : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/(imgs|fa4u)/pic\\d+") && new File(dir, path).exists()) {
                body = Files.readAllBytes(new File(dir, path).toPath());
            } else if (path.endsWith("_report.php")) {
                reports.add(path + " " + form.get("report"));
                body = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/json")) {
                // Only countryCode is sent, taken from data.json whatever the caller's address,
                // unlike ip-api.com, whose /json answer is worked out from the requesting IP and
                // also carries status, country and other fields.
                body = new JSONObject().put("countryCode", data.getString("country")).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private JSONObject sync(Map<String, String> form) throws JSONException {
        boolean self = "1".equals(form.get("myself"));
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (self ? app.getString("Package").equals(form.get("Package")) : ("" + app.getInt("AppId")).equals(form.get("appid"))) {
                if (Integer.parseInt(form.get("ver")) >= app.getInt("Ver")) {
                    break;
                }
                JSONObject record = new JSONObject(app.toString());
                record.put("Link", app.getJSONObject("Links").optString(form.get("Platform")));
                record.remove("Links");
                JSONObject resp = new JSONObject().put("result", new JSONObject().put("type", 1)).put("app", record);
                JSONArray trans = data.getJSONArray("trans");
                for (int t = 0; t < trans.length(); t++) {
                    if (trans.getJSONObject(t).getInt("AppId") == app.getInt("AppId")) {
                        resp.append("trans", trans.getJSONObject(t));
                    }
                }
                if (self) {
                    resp.put("ads", data.getJSONArray("ads"));
                }
                return resp;
            }
        }
        return new JSONObject().put("result", new JSONObject().put("type", 0));
    }
}
