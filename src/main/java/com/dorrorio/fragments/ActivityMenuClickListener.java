/*
 * Opens the reaction pager on the inbox whenever the attached view is clicked, for the user stored
 * in preferences.
 */
package com.dorrorio.fragments;

import android.view.View;

import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.preferences.UserPref;

/**
 * Opens the inbox of reactions from the action bar's activity badge.
 */
class ActivityMenuClickListener implements View.OnClickListener {
    final HomeMagicFragment fragment;

    ActivityMenuClickListener(HomeMagicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The stack id argument takes the INBOX_STACK_ID constant, and the pager starts from the
        // clicked view's context.
        StackReactionsPagerActivity.start(v.getContext(), StackReactionsPagerActivity.INBOX_STACK_ID, UserPref.get().getUser().getId());
    }
}
