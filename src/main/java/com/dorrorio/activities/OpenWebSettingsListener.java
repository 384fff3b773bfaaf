package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.clips.NudgePrefs;

class OpenWebSettingsListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    OpenWebSettingsListener(StackReactionsPagerActivity stackreactionspageractivity) {
        activity = stackreactionspageractivity;
    }

    @Override
    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction) {
        NudgePrefs.markStrangerNudgeShown(activity);
        // Marks the nudge as shown before opening web settings; this dialog is not dismissed here.
        WebSettingsActivity.start(activity);
    }
}
