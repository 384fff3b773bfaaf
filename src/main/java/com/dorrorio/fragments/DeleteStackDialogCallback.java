package com.dorrorio.fragments;

import android.content.Context;

import com.dorrorio.model.Stack;
import com.dorrorio.player.PlaybackManager;

/**
 * Runs when the delete dialog is confirmed: clears the local video and moves the request onto the
 * fragment's single-thread executor.
 */
class DeleteStackDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    final StackDetailsFragment fragment;
    final Stack stack;
    final Context context;

    DeleteStackDialogCallback(StackDetailsFragment fragment, Stack stack, Context context) {
        this.fragment = fragment;
        this.stack = stack;
        this.context = context;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction materialDialogAction) {
        PlaybackManager.getInstance().clearLocalVideo();
        fragment.executor.execute(new DeleteStackTask(this));
    }
}
