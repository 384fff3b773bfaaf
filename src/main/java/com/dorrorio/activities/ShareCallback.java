/*
 * Receives the result of the stack share request that ShareFragment sends.
 */
package com.dorrorio.activities;

import android.util.Log;
import android.widget.Toast;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseStackShare;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * ShareFragment's activity has already finished when this runs: a success is only logged, and a
 * failure shows a toast.
 */
class ShareCallback extends ApiCallback<ResponseStackShare> {
    final ShareFragment fragment;

    ShareCallback(ShareFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Request request, ResponseStackShare responseStackShare, int code, Exception e) {
        // The exception is logged under ShareFragment's tag.
        Log.e(ShareFragment.TAG, "Share failure!", e);
        // The application context is used because the fragment's activity may no longer exist.
        Toast.makeText(ApplicationData.getAppContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Response response, ResponseStackShare responseStackShare) {
        Log.d(ShareFragment.TAG, "Share success!");
    }
}
