package com.dorrorio.adapters;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseFollowingAdd;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Every callback is empty, so the result is ignored and the follow state set in onClick stays as
 * it is.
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

    }

    @Override
    public void onSuccess(Response okr, ResponseFollowingAdd response) {

    }

    @Override
    public void onFinish() {
    }
}
