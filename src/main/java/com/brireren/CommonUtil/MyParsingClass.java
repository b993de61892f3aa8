/*
 * makeHttpRequest form-encodes the parameter map with encode, sends it over HttpURLConnection as a
 * POST body or an appended GET query, and reads the whole reply with read. Non-2xx replies return
 * the error stream's body, so callers get the server's text either way and must inspect it. Any
 * IOException or RuntimeException is caught and returns null, and the connection is disconnected
 * in every case.
 */
package com.brireren.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP helper for the AsyncTasks: sends form parameters and returns the reply body.
 */
public class MyParsingClass {

    /**
     * Applies to both connecting and reading, so a stalled request ends after about 15 s with a
     * null result.
     */
    private static final int TIMEOUT_MS = 15000;

    public MyParsingClass() {
    }

    /**
     * Sends params form-encoded, as the body for "POST" or as the query otherwise. Returns the
     * reply body, or null when the request fails.
     */
    public String makeHttpRequest(String url, String method, LinkedHashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            // Any method other than POST, case-insensitive, becomes a GET. For example, url
            // "a.php?x=1" with query "b=2" becomes "a.php?x=1&b=2".
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Fixed-length mode sends the exact byte count as Content-Length; body.length
                // counts UTF-8 bytes, not characters.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Error codes still yield a body through getErrorStream. That stream can be null, and
            // then the method returns null.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? null : read(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(LinkedHashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one, so {email: null} encodes as "email=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder uses form encoding: a space becomes "+" and "@" becomes "%40".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end, after all bytes are gathered, keeps a multi-byte UTF-8
            // character intact even when it is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
