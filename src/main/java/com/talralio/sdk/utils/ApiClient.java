package com.talralio.sdk.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The SDK's own HTTP client for its server. Calls block, so run them off the main thread. The
 * server's base URL is read from the system property "talralio.api.url".
 */
public final class ApiClient {

    private static final String TAG = "FeedbackSdk";
    private static final String DEFAULT_BASE_URL = "https://talralio.example";
    private static final int TIMEOUT_MS = 15000;

    private ApiClient() {
    }

    /**
     * POSTs the map as a JSON object (nested maps become nested objects).
     *
     * @return the response body, or null when the request failed or the status was not 2xx
     */
    public static String send(String path, Map<String, Object> body) {
        return request("POST", path, new JSONObject(body).toString());
    }

    /**
     * @return the response body, or null when the request failed or the status was not 2xx
     */
    public static String get(String path) {
        return request("GET", path, null);
    }

    private static String baseUrl() {
        return System.getProperty("talralio.api.url", DEFAULT_BASE_URL);
    }

    private static String request(String method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, method + " " + path + " failed with status " + status);
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, method + " " + path + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
