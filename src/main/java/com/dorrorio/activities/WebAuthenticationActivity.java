package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.android.R;
import com.dorrorio.fragments.OnboardingWebFragment;
import com.dorrorio.preferences.InstallationPref;

/**
 * Web sign-up or login. When the page says it is done, the home screen opens.
 */
public class WebAuthenticationActivity extends BaseActivity implements Runnable {
    private static final String EXTRA_NEW_USER = "EXTRA_NEW_USER";

    public static void start(Context context, boolean isNewUser) {
        Intent intent = new Intent(context, WebAuthenticationActivity.class);
        intent.putExtra(EXTRA_NEW_USER, isNewUser);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout,
                    OnboardingWebFragment.newInstance(getIntent().getBooleanExtra(EXTRA_NEW_USER, true))).commit();
        }
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    /**
     * Ready once this install has its auth key, which the page's session builds on.
     */
    public boolean isReady() {
        return InstallationPref.get().hasInstallation();
    }

    /**
     * Called from the page's bridge thread, so the screen change is posted to the UI thread.
     */
    public void completeOnboarding() {
        runOnUiThread(this);
    }

    @Override
    public void run() {
        Intent intent = new Intent(this, RebootMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The friend finder is started through this activity; its result goes back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
