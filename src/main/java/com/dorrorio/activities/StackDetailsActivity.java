package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.android.R;
import com.dorrorio.fragments.StackDetailsFragment;
import com.dorrorio.model.Stack;
import com.dorrorio.model.event.ReactionListEvent;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.ApplicationData;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

/**
 * One stack's details, shown by StackDetailsFragment. The reactions shown are redrawn whenever a
 * reaction list changes.
 */
public class StackDetailsActivity extends BaseActivity {
    private static final String EXTRA_STACK = "EXTRA_STACK";

    private Stack stack;

    /**
     * The stack travels as JSON, with its user.
     */
    public static void start(Context context, Stack stack) {
        Intent intent = new Intent(context, StackDetailsActivity.class);
        intent.putExtra(EXTRA_STACK, new Gson().toJson(stack));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stack = new Gson().fromJson(getIntent().getStringExtra(EXTRA_STACK), Stack.class);
        super.onCreate(savedInstanceState);
        // The reaction camera works in this screen's window, also when the home screen never bound it.
        PlaybackManager.getInstance().attachActivity(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content_layout, StackDetailsFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getBus().register(this);
    }

    @Override
    protected void onPause() {
        ApplicationData.getBus().unregister(this);
        super.onPause();
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Subscribe
    public void onReactionListEvent(ReactionListEvent event) {
        // Posts may come from any thread.
        runOnUiThread(new StackDetailsRefreshTask(this));
    }

    public Stack getStack() {
        return stack;
    }

    public boolean isOwnStack() {
        return UserPref.get().isMe(stack.getUserId());
    }

    public StackDetailsFragment getStackDetailsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        return fragment instanceof StackDetailsFragment ? (StackDetailsFragment) fragment : null;
    }
}
