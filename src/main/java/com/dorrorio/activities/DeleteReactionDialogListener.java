package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.model.Reaction;

class DeleteReactionDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;
    final Reaction reaction;

    DeleteReactionDialogListener(StackReactionsPagerActivity activity) {
        this.activity = activity;
        // The reaction shown when the dialog opens; the pager may have moved on by the answer.
        reaction = (Reaction) activity.stackReactionsList.get(activity.viewPager.getCurrentItem());
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        activity.actionsFragment.deleteReaction(reaction);
    }
}
