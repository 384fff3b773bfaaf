package com.dorrorio.utils;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Writes outgoing URLs and the outcome of each request to the debug log.
 */
public class RequestLogger {

    public static void log(String tag, String url) {
        Log.d(tag, "--> " + url);
    }

    /**
     * Logs one finished request: its status and body when a response came, or the exception
     * when it failed.
     */
    public static void logRequest(String tag, Request request, Response response, String body, Throwable e) {
        String line = "<-- " + request.method() + " " + request.urlString()
                + (response != null ? " " + response.code() : "");
        if (e != null) {
            Log.d(tag, line + " failed", e);
        } else {
            Log.d(tag, body != null ? line + " " + body : line);
        }
    }
}
