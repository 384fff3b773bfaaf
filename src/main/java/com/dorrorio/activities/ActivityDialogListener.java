package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.clips.NudgePrefs;

/**
 * Button callback that marks the stranger nudge as shown and then dismisses the dialog.
 */
class ActivityDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    ActivityDialogListener(StackReactionsPagerActivity stackreactionspageractivity) {
        activity = stackreactionspageractivity;
    }

    @Override
    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction) {
        NudgePrefs.markStrangerNudgeShown(activity);
        materialdialog.dismiss();
    }
}
