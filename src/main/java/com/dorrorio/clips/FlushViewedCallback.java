package com.dorrorio.clips;

import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class FlushViewedCallback extends ApiCallback<ResponseEmpty> {

    final ReactionStore store;

    FlushViewedCallback(ReactionStore store, Class clazz) {
        super(clazz);
        this.store = store;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Request req, ResponseEmpty entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseEmpty entity) {
        // Ids marked viewed while the request was in flight are cleared too.
        store.viewedIds.clear();
    }

    @Override
    public void onFinish() {
        // Allows the next flushViewed call to send.
        store.deleting = false;
    }
}
