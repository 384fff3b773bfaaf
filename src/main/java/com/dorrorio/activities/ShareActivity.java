package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrorio.android.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Collections;

/**
 * Shares one of your stacks to the networks you are signed in to. With no session on either it
 * signs in to Twitter, then to Facebook, and shares to the first that answers with one; when
 * neither does, it closes without sending. ShareFragment closes it once the share is sent.
 */
public class ShareActivity extends BaseActivity implements FacebookCallback<LoginResult> {
    private static final String EXTRA_STACK_ID = "EXTRA_STACK_ID";

    long stackId;
    private ShareFragment shareFragment;
    private boolean twitterAsked;
    private boolean facebookAsked;

    public static void start(Context context, long stackId) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_STACK_ID, stackId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stackId = getIntent().getLongExtra(EXTRA_STACK_ID, 0L);
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(shareFragment, ShareFragment.TAG).commitNow();
        }
        share();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.share_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    /**
     * Shares to the networks that have a session, else signs in to the next network not yet asked.
     */
    void share() {
        boolean twitter = Twitter.getSessionManager().getActiveSession() != null;
        boolean facebook = AccessToken.getCurrentAccessToken() != null;
        if (twitter || facebook) {
            shareFragment.shareStack(null, twitter, facebook);
        } else if (!twitterAsked) {
            twitterAsked = true;
            shareFragment.getTwitterHandler().authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Twitter.getSessionManager().setActiveSession(result.data);
                    share();
                }

                @Override
                public void failure(TwitterException exception) {
                    share();
                }
            });
        } else if (!facebookAsked) {
            facebookAsked = true;
            LoginManager.getInstance().registerCallback(shareFragment.getCallbackManager(), this);
            LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_actions"));
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        share();
    }

    @Override
    public void onCancel() {
        share();
    }

    @Override
    public void onError(FacebookException error) {
        share();
    }

    /**
     * The sign-in screens answer here; their results go on to ShareFragment's handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareFragment.handleActivityResult(requestCode, resultCode, data);
    }
}
