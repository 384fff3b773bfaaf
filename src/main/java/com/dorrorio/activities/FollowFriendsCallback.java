package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Closes the friend finder once the people picked are followed.
 */
class FollowFriendsCallback extends ApiCallback<ResponseEmpty> {
    final FindFriendsActivity activity;

    FollowFriendsCallback(FindFriendsActivity activity, Class<ResponseEmpty> cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseEmpty model, int code, Exception e) {
        Toast.makeText(activity, R.string.find_friends_follow_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty model) {
        activity.finishWithSource();
    }
}
