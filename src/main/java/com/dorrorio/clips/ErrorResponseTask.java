/*
 * Delivers a non-2xx response on the Handler thread. The error body, parsed into the callback's
 * type, goes to onFailure with the real status code and no exception, then onFinish runs.
 */
package com.dorrorio.clips;

import com.squareup.okhttp.Response;

class ErrorResponseTask implements Runnable {
    final RequestCallback owner;
    final Response response;
    final Object body;

    ErrorResponseTask(RequestCallback owner, Response response, Object body) {
        this.owner = owner;
        this.response = response;
        this.body = body;
    }

    @Override
    public void run() {
        owner.callback.onFailure(response.request(), body, response.code(), null);
        owner.callback.onFinish();
    }
}
