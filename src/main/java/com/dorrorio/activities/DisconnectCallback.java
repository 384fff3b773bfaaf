/*
 * Answers an unlink request. The facebook flag set at construction decides which SDK is signed out
 * on success, and on failure neither SDK is touched.
 */
package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseEmpty;
import com.facebook.login.LoginManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.twitter.sdk.android.Twitter;

/**
 * Signs out of Facebook or Twitter once the server has unlinked it.
 */
class DisconnectCallback extends ApiCallback<ResponseEmpty> {
    final LinkedAccountsActivity activity;
    final boolean facebook;

    DisconnectCallback(LinkedAccountsActivity activity, Class<ResponseEmpty> cls, boolean facebook) {
        super(cls);
        this.activity = activity;
        this.facebook = facebook;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseEmpty model, int code, Exception e) {
        // A failed request is only reported to the activity; no sign-out is done.
        activity.onLinkFailed();
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty model) {
        if (facebook) {
            LoginManager.getInstance().logOut();
        } else {
            Twitter.getSessionManager().clearActiveSession();
        }
        // The refresh runs after the sign-out, so the accounts screen sees the cleared session.
        activity.refreshAccounts();
    }
}
