/*
 * Performs blocking HTTP calls with HttpURLConnection and keeps IOExceptions inside: get, form
 * post and JSON post all go through request. request fills a LogResp with the status code,
 * response headers and body, or the error text, and returns it serialized by JSONUtil. Callers
 * parse that JSON to learn the outcome, and must call from a background thread, since Android
 * refuses network use on the main thread.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.response.LogResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求, 返回 LogResp 的JSON: httpStatus, result(响应体), headers, error
 */
public class HttpUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Applied separately to connecting and to reading, so one call can take about 20 seconds
     * before failing.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    public static String get(String url) {
        return request(METHOD_GET, url, null, null);
    }

    public static String post(String url, HashMap<String, String> params) {
        // Form-encodes the map in its iteration order, skipping null values; {device_id: "a b"}
        // becomes "device_id=a+b", and an empty map still posts an empty body.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Only reachable if UTF-8 were unsupported; the pairs built so far would still be
            // sent.
            e.printStackTrace();
        }
        return request(METHOD_POST, url, body.toString(), "application/x-www-form-urlencoded");
    }

    public static String postJson(String url, String postBody) {
        return request(METHOD_POST, url, postBody, "application/json;charset=utf-8");
    }

    private static String request(String method, String url, String body, String contentType) {
        LogResp resp = new LogResp();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // Only GET passes a null body; the posts write one, even when it is empty.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the code completes the exchange; a failure to connect or send surfaces as
            // IOException here or from getOutputStream above.
            resp.httpStatus = conn.getResponseCode();
            for (String key : conn.getHeaderFields().keySet()) {
                // The null key holds the status line, already kept in httpStatus; for a repeated
                // header getHeaderField keeps only the last value.
                if (key != null) {
                    resp.headers.put(key, conn.getHeaderField(key));
                }
            }
            // For status 400 and above the body comes from the error stream, which may be null and
            // then gives a null result.
            resp.result = read(resp.httpStatus < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            // Fields not reached before the failure keep LogResp's defaults; the error is also
            // copied into headers under "error".
            resp.error = e.toString();
            resp.headers.put("error", resp.error);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return JSONUtil.toJSONString(resp);
    }

    /**
     * Reads to the end and closes the stream, decoding as UTF-8 whatever charset the server
     * declared.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
