/*
 * Performs one blocking HTTP exchange per call, so it must run off the main thread. It opens the
 * connection, sends the form body when names are given, reads the whole reply and parses it as a
 * single JSON object. Both overloads share that path; the one-argument form is simply the case
 * with no names.
 */
package com.rennenia.applib.a4u;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks a server for a JSON object: by GET, or by POST of form fields. Gives null when the server
 * cannot be reached or answers no JSON object.
 */
public class JsonFetcher {

    public JSONObject fetch(String url) {
        return fetch(url, null, null);
    }

    public JSONObject fetch(String url, String[] names, String[] values) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 seconds, so an unreachable or stalled server makes fetch give
            // null after that time instead of hanging.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // names and values are parallel arrays; values must be at least as long as names.
            if (names != null) {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    // Each name and value is URL-encoded as UTF-8 and the pairs are joined with
                    // '&'; e.g. names {"a","b c"} with values {"1","x"} give "a=1&b+c=x".
                    form.append(i == 0 ? "" : "&").append(URLEncoder.encode(names[i], "UTF-8"))
                            .append('=').append(URLEncoder.encode(values[i], "UTF-8"));
                }
                // Enabling output makes HttpURLConnection send the request as a POST instead of a
                // GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Buffers the whole reply until read signals end of stream, because JSONObject needs
            // the complete text.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // A reply that is a JSON array or plain text throws JSONException here and ends as
            // null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.w("JsonFetcher", url + ": " + e);
            return null;
        } finally {
            // disconnect runs on success and failure alike, after the return value is computed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
