package com.dorrorio.clips;

import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class FlushViewedCallback extends ApiCallback<ResponseEmpty> {

    final ReactionStore store;
    /**
     * How many of viewedIds, from the first, the request sent.
     */
    final int sentCount;

    FlushViewedCallback(ReactionStore store, Class clazz, int sentCount) {
        super(clazz);
        this.store = store;
        this.sentCount = sentCount;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Request req, ResponseEmpty entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseEmpty entity) {
        // Ids marked viewed while the request was in flight come after the sent ones and stay.
        store.viewedIds.subList(0, sentCount).clear();
    }

    @Override
    public void onFinish() {
        // Allows the next flushViewed call to send.
        store.flushing = false;
    }
}
