package com.dorrorio.clips;

import com.squareup.okhttp.Response;

class HttpErrorTask implements Runnable {
    final RequestCallback owner;
    final Response response;
    final Exception exception;

    HttpErrorTask(RequestCallback owner, Response response, Exception exception) {
        this.owner = owner;
        this.response = response;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The body could not be read or parsed, so the real status code goes out with that
        // exception and no model.
        owner.callback.onFailure(response.request(), null, response.code(), exception);
        owner.callback.onFinish();
    }
}
