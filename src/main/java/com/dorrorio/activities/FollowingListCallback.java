package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseUsersFollowing;
import com.dorrorio.model.User;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills FollowListFragment with a page of followed users; a refresh replaces the list.
 */
class FollowingListCallback extends ApiCallback<ResponseUsersFollowing> {
    final FollowListFragment fragment;
    final boolean refresh;

    FollowingListCallback(FollowListFragment fragment, Class<ResponseUsersFollowing> cls, boolean refresh) {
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
    public void onFailure(Request request, ResponseUsersFollowing model, int code, Exception e) {
    }

    @Override
    public void onSuccess(Response response, ResponseUsersFollowing model) {
        List<User> page = new ArrayList<>();
        if (model.getResponse() != null) {
            for (ResponseUsersFollowing.FollowedUser item : model.getResponse()) {
                if (item.getFollowedUser() != null) {
                    page.add(item.getFollowedUser());
                }
            }
        }
        fragment.addPage(page, model.getMeta(), refresh);
    }
}
