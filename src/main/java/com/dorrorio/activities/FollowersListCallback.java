package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseUsersFollowers;
import com.dorrorio.model.User;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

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
        if (refresh) {
            fragment.users.clear();
            fragment.followedIds.clear();
        }
        if (model.getResponse() != null) {
            for (ResponseUsersFollowers.FollowerUser follower : model.getResponse()) {
                User user = follower.getFollowerUser();
                if (user != null) {
                    fragment.users.add(user);
                    if (user.getFollowing()) {
                        fragment.followedIds.add(user.getId());
                    }
                }
            }
        }
        // No further page means the list is complete.
        fragment.cursor = model.getMeta() != null ? model.getMeta().getPrevPage() : null;
        fragment.finished = fragment.cursor == null;
    }
}
