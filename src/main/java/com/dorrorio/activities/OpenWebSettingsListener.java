/*
 * Dialog button handler for the stack reactions pager. It records through NudgePrefs that the
 * stranger nudge was shown, then starts WebSettingsActivity; unlike ActivityDialogListener, it
 * does not dismiss the dialog itself.
 */
package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.clips.NudgePrefs;

class OpenWebSettingsListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    OpenWebSettingsListener(StackReactionsPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        NudgePrefs.markStrangerNudgeShown(activity);
        WebSettingsActivity.start(activity);
    }
}
