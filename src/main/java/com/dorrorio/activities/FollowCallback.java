/*
 * Drives the follow and unfollow toggle started by ProfileFragment.toggleFollow. onStart raises
 * followLoading and inverts the user's following flag before any reply, so the profile shows the
 * new state at once. onFailure inverts it back, and onFinish lowers the loading flag. onSuccess
 * reads the already-inverted flag to pick its toast.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class FollowCallback extends ApiCallback<ResponseEmpty> {
    final ProfileFragment fragment;

    FollowCallback(ProfileFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.followLoading = true;
        fragment.updateProfileUi();
        // toggleFollow chose the request from the value before this flip; every flip in onFailure
        // must pair with this one.
        fragment.user.setFollowing(!fragment.user.getFollowing());
        ProfileActivity profileActivity = fragment.getProfileActivity();
        if (profileActivity != null) {
            profileActivity.refreshUi();
        }
    }

    @Override
    public void onFinish() {
        fragment.followLoading = false;
        fragment.updateProfileUi();
    }

    @Override
    public void onFailure(Request request, ResponseEmpty responseEmpty, int code, Exception e) {
        // The second inversion restores the starting value, e.g. false becomes true in onStart and
        // false again here.
        fragment.user.setFollowing(!fragment.user.getFollowing());
        ProfileActivity profileActivity = fragment.getProfileActivity();
        if (profileActivity != null) {
            profileActivity.refreshUi();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        if (fragment.getActivity() != null) {
            // True means the request was a follow, because onStart turned the old false into true.
            if (fragment.user.getFollowing()) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.invite_200_follow_successful, fragment.user.getDisplayName()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unfollow_successful, fragment.user.getDisplayName()), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
