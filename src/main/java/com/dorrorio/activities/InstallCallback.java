package com.dorrorio.activities;

import android.content.Intent;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.Logger;
import com.dorrorio.gcm.GcmRegistrationIntentService;
import com.dorrorio.model.Auth;
import com.dorrorio.model.ResponseAuth;
import com.dorrorio.preferences.InstallationPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Stores the auth key, secret and user id the server gave this installation, then has the
 * activity load the signed-in user.
 */
class InstallCallback extends ApiCallback<ResponseAuth> {
    final RebootMainActivity activity;

    InstallCallback(RebootMainActivity activity, Class type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Request request, ResponseAuth responseAuth, int code, Exception e) {
        Logger.log("Install failed with code " + code, e);
        activity.onSignInFailed();
    }

    @Override
    public void onSuccess(Response response, ResponseAuth responseAuth) {
        Auth auth = responseAuth.getResponse().getAuth();
        InstallationPref.get().setAuthKey(auth.getAuthKey());
        InstallationPref.get().setSecret(auth.getSecret());
        InstallationPref.get().setUserId(responseAuth.getResponse().getUserId());
        // The server's new user has no push token yet.
        activity.startService(new Intent(activity, GcmRegistrationIntentService.class));
        activity.loadCurrentUser();
    }

    @Override
    public void onFinish() {
    }
}
