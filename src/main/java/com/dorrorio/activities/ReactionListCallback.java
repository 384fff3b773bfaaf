/*
 * Turns a successful reaction-list answer into a ReactionListEvent on the application bus, tagged
 * with the stack it was asked for. Start, finish and failure do nothing, so listeners hear only of
 * answers that carry a list.
 */
package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseReactionList;
import com.dorrorio.model.event.ReactionListEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Hands one stack's reactions to whoever shows them, through a ReactionListEvent.
 */
class ReactionListCallback extends ApiCallback<ResponseReactionList> {
    /**
     * Copied into each event, so listeners can tell which stack's reactions arrived.
     */
    final long stackId;

    ReactionListCallback(Class<ResponseReactionList> cls, long stackId) {
        super(cls);
        this.stackId = stackId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseReactionList model, int code, Exception e) {
    }

    @Override
    public void onSuccess(Response response, ResponseReactionList model) {
        if (model.getResponse() != null) {
            ApplicationData.getBus().post(new ReactionListEvent(stackId, model.getResponse()));
        }
    }
}
