package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseFindContacts;
import com.dorrorio.model.ResponseFindFacebookFriends;
import com.dorrorio.model.ResponseFindTwitterFriends;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Shows the people found in the contacts, on Facebook or on Twitter; the three answers have the
 * same shape.
 */
class FindFriendsCallback<T> extends ApiCallback<T> {
    final FindFriendsActivity activity;

    FindFriendsCallback(FindFriendsActivity activity, Class<T> cls) {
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
    public void onFailure(Request request, T model, int code, Exception e) {
        activity.onFindFailed();
    }

    @Override
    public void onSuccess(Response response, T model) {
        if (model instanceof ResponseFindContacts) {
            activity.showFriends(((ResponseFindContacts) model).getResponse());
        } else if (model instanceof ResponseFindFacebookFriends) {
            activity.showFriends(((ResponseFindFacebookFriends) model).getResponse());
        } else if (model instanceof ResponseFindTwitterFriends) {
            activity.showFriends(((ResponseFindTwitterFriends) model).getResponse());
        }
    }
}
