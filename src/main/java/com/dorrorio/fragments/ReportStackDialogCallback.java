/*
 * Runs when the report dialog is confirmed: queues a report task on the stack screen's
 * single-thread executor, carrying the stack, its author and a context captured when the menu item
 * was chosen.
 */
package com.dorrorio.fragments;

import android.content.Context;

import com.dorrorio.model.Stack;
import com.dorrorio.model.User;

class ReportStackDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final StackDetailsFragment fragment;
    final Stack stack;
    final User user;
    final Context context;

    ReportStackDialogCallback(StackDetailsFragment fragment, Stack stack, User user, Context context) {
        this.fragment = fragment;
        this.stack = stack;
        this.user = user;
        this.context = context;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction materialDialogAction) {
        fragment.executor.execute(new ReportStackTask(this));
    }
}
