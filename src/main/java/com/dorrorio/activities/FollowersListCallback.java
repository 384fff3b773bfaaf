package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseUsersFollowers;
import com.dorrorio.model.User;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills FollowListFragment with a page of followers; a refresh replaces the list.
 */
class FollowersListCallback extends ApiCallback<ResponseUsersFollowers> {
    final FollowListFragment fragment;
    final boolean refresh;

    FollowersListCallback(FollowListFragment fragment, Class<ResponseUsersFollowers> cls, boolean refresh) {
        super(cls);
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onStart() {
        fragment.loading = true;
        fragment.refreshActivity();
    }

    @Override
    public void onFinish() {
        fragment.loading = false;
        fragment.refreshActivity();
    }

    @Override
    public void onFailure(Request request, ResponseUsersFollowers model, int code, Exception e) {
    }

    @Override
    public void onSuccess(Response response, ResponseUsersFollowers model) {
        List<User> page = new ArrayList<>();
        if (model.getResponse() != null) {
            for (ResponseUsersFollowers.FollowerUser item : model.getResponse()) {
                if (item.getFollowerUser() != null) {
                    page.add(item.getFollowerUser());
                }
            }
        }
        fragment.addPage(page, model.getMeta(), refresh);
    }
}
