package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.Logger;
import com.dorrorio.model.ResponseUsersProfile;
import com.dorrorio.model.User;
import com.dorrorio.preferences.UserPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Saves the signed-in user read from /v1/me to UserPref, which ends the sign-in.
 */
class CurrentUserCallback extends ApiCallback<ResponseUsersProfile> {
    final RebootMainActivity activity;

    CurrentUserCallback(RebootMainActivity activity, Class type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Request request, ResponseUsersProfile profile, int code, Exception e) {
        Logger.log("Loading the signed-in user failed with code " + code, e);
        activity.onSignInFailed();
    }

    @Override
    public void onSuccess(Response response, ResponseUsersProfile profile) {
        User user = profile.getResponse();
        if (user == null) {
            activity.onSignInFailed();
            return;
        }
        UserPref.get().setUser(user);
        // Missing stats do not overwrite stored ones.
        if (user.getUserStats() != null) {
            UserPref.get().setUserStats(user.getUserStats());
        }
        activity.onSignedIn();
        // Tier 2 is "signed_up": an install that has not signed up does so on the web first.
        if (profile.getMeta() != null && profile.getMeta().getAuthTierInt() < 2) {
            WebAuthenticationActivity.start(activity, true);
        }
    }

    @Override
    public void onFinish() {
    }
}
