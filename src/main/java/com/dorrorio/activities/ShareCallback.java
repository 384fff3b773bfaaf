package com.dorrorio.activities;

import android.util.Log;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseStackShare;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Result is only logged. ShareFragment's activity has already finished when this runs, so there is
 * no UI to update.
 */
class ShareCallback extends ApiCallback<ResponseStackShare> {
    final ShareFragment fragment;

    ShareCallback(ShareFragment fragment, Class kclazz) {
        super(kclazz);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Request request, ResponseStackShare responseStackShare, int i, Exception e) {
        Log.e(ShareFragment.TAG, "Share failure!", e);
    }

    @Override
    public void onSuccess(Response response, ResponseStackShare responseStackShare) {
        Log.d(ShareFragment.TAG, "Share success!");
    }
}
