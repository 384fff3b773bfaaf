package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.fragments.LinkedAccountsFragment;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.FacebookDisconnectRequest;
import com.dorrorio.request.TwitterDisconnectRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

/**
 * Links and unlinks Facebook and Twitter. Linking signs in with the network's SDK; unlinking tells
 * the server first and then signs out.
 */
public class LinkedAccountsActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    private CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LinkedAccountsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        twitterAuthClient = new TwitterAuthClient();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content_layout, LinkedAccountsFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_linked_accounts);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    public void toggleFacebookConnection() {
        if (AccessToken.getCurrentAccessToken() != null) {
            ApiClient.getInstance().execute(new FacebookDisconnectRequest(),
                    new DisconnectCallback(this, ResponseEmpty.class, true));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
        }
    }

    public void toggleTwitterConnection() {
        if (Twitter.getSessionManager().getActiveSession() != null) {
            ApiClient.getInstance().execute(new TwitterDisconnectRequest(),
                    new DisconnectCallback(this, ResponseEmpty.class, false));
        } else {
            twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Twitter.getSessionManager().setActiveSession(result.data);
                    refreshAccounts();
                }

                @Override
                public void failure(TwitterException exception) {
                    onLinkFailed();
                }
            });
        }
    }

    /**
     * Redraws the buttons from the SDKs' sessions.
     */
    void refreshAccounts() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        if (fragment instanceof LinkedAccountsFragment && fragment.getView() != null) {
            ((LinkedAccountsFragment) fragment).refreshView();
        }
    }

    void onLinkFailed() {
        Toast.makeText(this, R.string.linked_accounts_failed, Toast.LENGTH_SHORT).show();
        refreshAccounts();
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        refreshAccounts();
    }

    @Override
    public void onCancel() {
        refreshAccounts();
    }

    @Override
    public void onError(FacebookException error) {
        onLinkFailed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
