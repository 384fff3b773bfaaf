/*
 * Loads the shutdown details into GoodbyeFragment: onStart raises its loading flag, onSuccess
 * stores the response, and onFinish clears the flag and redraws the content.
 */
package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseMeShutdown;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Stores the shutdown details in the retained fragment and redraws the content.
 */
class ShutdownLoadCallback extends ApiCallback<ResponseMeShutdown> {
    final GoodbyeFragment fragment;

    ShutdownLoadCallback(GoodbyeFragment fragment, Class<ResponseMeShutdown> cls) {
        super(cls);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.loading = true;
    }

    @Override
    public void onFinish() {
        fragment.loading = false;
        // Redraws with loading cleared; onFailure stores nothing, so shutdown keeps whatever it
        // held before.
        fragment.refreshContent();
    }

    @Override
    public void onFailure(Request request, ResponseMeShutdown model, int code, Exception e) {
    }

    @Override
    public void onSuccess(Response response, ResponseMeShutdown model) {
        fragment.shutdown = model.getResponse();
    }
}
