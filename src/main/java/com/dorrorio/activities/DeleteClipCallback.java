/*
 * Handles the reply to a clip delete started by MeFeedFragment. Success and failure are only
 * logged. onFinish, not onSuccess, asks the main activity's feed fragment to refresh the feed.
 */
package com.dorrorio.activities;

import android.util.Log;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DeleteClipCallback extends ApiCallback<ResponseEmpty> {
    final MeFeedFragment fragment;


    DeleteClipCallback(MeFeedFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

        Log.d("RebbotMainActivity", "&&&&&&&&&&&&&&& calling onRefresh");
        // Either the activity or its feed fragment can be absent, such as after detaching; the
        // refresh is then skipped.
        if (fragment.getMeFeedActivity() != null && fragment.getMeFeedActivity().getFeedFragment() != null) {
            fragment.getMeFeedActivity().getFeedFragment().onRefresh();
        }


    }

    @Override
    public void onFailure(Request request, ResponseEmpty responseEmpty, int code, Exception e) {
        Log.d("#############" , "The clip was not");
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        Log.d("#############" , "The clip was deleted");

    }
}
