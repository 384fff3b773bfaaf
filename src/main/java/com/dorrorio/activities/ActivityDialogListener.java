/*
 * Dialog button handler for the stack reactions pager. It records through NudgePrefs that the
 * stranger nudge was shown, then dismisses the dialog.
 */
package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.clips.NudgePrefs;

class ActivityDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    ActivityDialogListener(StackReactionsPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        NudgePrefs.markStrangerNudgeShown(activity);
        dialog.dismiss();
    }
}
