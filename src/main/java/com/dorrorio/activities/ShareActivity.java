package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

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
 * Shares one stack to Twitter and/or Facebook with a caption. Ticking a network that has no
 * session yet signs in to it through ShareFragment's handlers.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FacebookCallback<LoginResult> {
    private static final String EXTRA_STACK_ID = "EXTRA_STACK_ID";

    long stackId;
    private ShareFragment shareFragment;
    private EditText captionEdit;
    private CheckBox twitterCheck;
    private CheckBox facebookCheck;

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

        View view = getLayoutInflater().inflate(R.layout.view_share,
                (ViewGroup) findViewById(R.id.main_content_layout));
        captionEdit = (EditText) view.findViewById(R.id.share_caption);
        twitterCheck = (CheckBox) view.findViewById(R.id.share_twitter);
        facebookCheck = (CheckBox) view.findViewById(R.id.share_facebook);
        twitterCheck.setOnCheckedChangeListener(this);
        facebookCheck.setOnCheckedChangeListener(this);
        view.findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.share_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (button == twitterCheck && Twitter.getSessionManager().getActiveSession() == null) {
            shareFragment.getTwitterHandler().authorize(this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Twitter.getSessionManager().setActiveSession(result.data);
                }

                @Override
                public void failure(TwitterException exception) {
                    onLoginFailed(twitterCheck);
                }
            });
        } else if (button == facebookCheck && AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().registerCallback(shareFragment.getCallbackManager(), this);
            LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_actions"));
        }
    }

    private void onLoginFailed(CheckBox check) {
        check.setChecked(false);
        Toast.makeText(this, R.string.share_login_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken.setCurrentAccessToken(result.getAccessToken());
    }

    @Override
    public void onCancel() {
        facebookCheck.setChecked(false);
    }

    @Override
    public void onError(FacebookException error) {
        onLoginFailed(facebookCheck);
    }

    /**
     * Sends the share for the ticked networks that are signed in.
     */
    @Override
    public void onClick(View view) {
        boolean twitter = twitterCheck.isChecked() && Twitter.getSessionManager().getActiveSession() != null;
        boolean facebook = facebookCheck.isChecked() && AccessToken.getCurrentAccessToken() != null;
        if (!twitter && !facebook) {
            Toast.makeText(this, R.string.share_pick_network, Toast.LENGTH_SHORT).show();
            return;
        }
        shareFragment.shareStack(captionEdit.getText().toString(), twitter, facebook);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareFragment.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        shareFragment.getTwitterHandler().onActivityResult(requestCode, resultCode, data);
    }
}
