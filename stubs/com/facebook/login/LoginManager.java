package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Facebook's sign-in service can't be reached from
 * here, so a login attempt is answered as cancelled to the registered callback and sets no token.
 */
public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
