package com.talralio.sdk.util;

import android.os.AsyncTask;

import com.talralio.sdk.utils.ApiClient;

/**
 * GETs a path of the SDK server on a background thread and hands the body to the callback.
 * Execute it with the path as its only parameter.
 */
public class ApiRequestTask extends AsyncTask<String, Void, String> {
    private final ResponseCallback callback;

    public ApiRequestTask(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... paths) {
        return ApiClient.get(paths[0]);
    }

    @Override
    protected void onPostExecute(String json) {
        callback.onResponse(json);
    }
}
