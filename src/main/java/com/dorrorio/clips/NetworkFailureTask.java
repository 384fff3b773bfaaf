/*
 * Reports a transport failure on the Handler thread. An UnknownHostException first triggers
 * onNoConnectivity. Every failure then goes to onFailure with status 0 and no model, and onFinish
 * follows.
 */
package com.dorrorio.clips;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.UnknownHostException;

class NetworkFailureTask implements Runnable {
    final RequestCallback owner;
    final IOException exception;
    final Request request;

    NetworkFailureTask(RequestCallback owner, IOException exception, Request request) {
        this.owner = owner;
        this.exception = exception;
        this.request = request;
    }

    @Override
    public void run() {
        if (exception instanceof UnknownHostException) {
            owner.callback.onNoConnectivity();
        }

        owner.callback.onFailure(request, null, 0, this.exception);

        owner.callback.onFinish();
    }
}
