package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.model.Reaction;

class DeleteReactionDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    DeleteReactionDialogListener(StackReactionsPagerActivity stackreactionspageractivity) {
        activity = stackreactionspageractivity;
    }

    @Override
    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction) {
        // Deletes the reaction at the current item, which must be a list index and not an end
        // page.
        activity.actionsFragment.deleteReaction((Reaction) activity.stackReactionsList.get(activity.viewPager.getCurrentItem()));
    }
}
