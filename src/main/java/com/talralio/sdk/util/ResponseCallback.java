package com.talralio.sdk.util;

/**
 * Receives the answer of an ApiRequestTask on the main thread.
 */
public interface ResponseCallback {

    /**
     * @param json the response body, or null when the request failed or the status was not 2xx
     */
    void onResponse(String json);
}
