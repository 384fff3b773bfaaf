/*
 * Delivers a 2xx response on the Handler thread in a fixed order. onSuccess gets the parsed model,
 * onRawResponse then gets the same response with the raw body string, and onFinish runs last.
 */
package com.dorrorio.clips;

import com.squareup.okhttp.Response;

class SuccessTask implements Runnable {
    final RequestCallback owner;
    final Response response;
    final Object body;
    final String rawBody;

    SuccessTask(RequestCallback owner, Response response, Object body, String rawBody) {
        this.owner = owner;
        this.response = response;
        this.body = body;
        this.rawBody = rawBody;
    }

    @Override
    public void run() {
        owner.callback.onSuccess(response, body);
        owner.callback.onRawResponse(response, rawBody, body);
        owner.callback.onFinish();
    }
}
