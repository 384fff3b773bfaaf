/*
 * Loads the full profile for ProfileFragment and then restarts its stack list. On success the
 * fragment's user is replaced by the reply, and when that user is the signed-in one it is stored
 * in UserPref with its stats. The activity is then refreshed and the stacks are reloaded from the
 * first page. profileLoading is raised and lowered around the request; a failure leaves every
 * field as it was.
 */
package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseUsersProfile;
import com.dorrorio.preferences.UserPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ProfileLoadCallback extends ApiCallback<ResponseUsersProfile> {
    final ProfileFragment fragment;

    ProfileLoadCallback(ProfileFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.profileLoading = true;
        fragment.updateProfileUi();
    }

    @Override
    public void onFinish() {
        fragment.profileLoading = false;
        fragment.updateProfileUi();
    }

    @Override
    public void onFailure(Request request, ResponseUsersProfile responseUsersProfile, int code, Exception e) {
        // Do nothing
    }

    @Override
    public void onSuccess(Response response, ResponseUsersProfile responseUsersProfile) {
        fragment.profileLoaded = true;

        // Becomes null if the reply has no user; loadStacks below then sends nothing.
        fragment.user = responseUsersProfile.getResponse();

        if (fragment.user != null && UserPref.get().isMe(fragment.user.getId())) {
            UserPref.get().setUser(fragment.user);
            // Stats are stored only when present, so a reply without them keeps the previously
            // stored stats.
            if (fragment.user.getUserStats() != null) {
                UserPref.get().setUserStats(fragment.user.getUserStats());
            }
        }

        ProfileActivity profileActivity = fragment.getProfileActivity();
        if (profileActivity != null) {
            profileActivity.refreshUi();
        }

        // Clearing the list and token first makes loadStacks fetch the first page again instead of
        // appending after the old one.
        fragment.stacks.clear();
        fragment.nextPage = null;
        fragment.loadStacks();
    }
}
