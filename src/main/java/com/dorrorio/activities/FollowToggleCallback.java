package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseFollowingAdd;
import com.dorrorio.model.User;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Flips the user's following flag and the followed ids when a follow or an unfollow from the list
 * starts, so the row shows it at once, and flips them back when the server refuses it.
 */
class FollowToggleCallback extends ApiCallback<ResponseFollowingAdd> {
    final FollowListFragment fragment;
    final User user;

    FollowToggleCallback(FollowListFragment fragment, Class<ResponseFollowingAdd> cls, User user) {
        super(cls);
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onStart() {
        flip();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseFollowingAdd model, int code, Exception e) {
        flip();
    }

    @Override
    public void onSuccess(Response response, ResponseFollowingAdd model) {
    }

    private void flip() {
        boolean following = !fragment.followedIds.contains(user.getId());
        user.setFollowing(following);
        if (following) {
            fragment.followedIds.add(user.getId());
        } else {
            fragment.followedIds.remove(Long.valueOf(user.getId()));
        }
        fragment.refreshActivity();
    }
}
