/*
 * Callback for the follow request that FollowTask sends. Only failure does work: it clears the
 * following flag that the adapter's follow-button click set at once, then rebinds all rows. Start,
 * success and finish are empty, so a successful follow simply keeps that state.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseFollowingAdd;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * A failure undoes the follow state set in onClick, and the rebind puts the button back.
 */
class FollowResponseHandler extends ApiCallback<ResponseFollowingAdd> {
    final FollowTask task;

    FollowResponseHandler(FollowTask task, Class clazz) {
        super(clazz);
        this.task = task;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Request request, ResponseFollowingAdd response, int statusCode, Exception exception) {
        task.user.setFollowing(false);
        task.outer.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Response httpResponse, ResponseFollowingAdd response) {

    }

    @Override
    public void onFinish() {
    }
}
