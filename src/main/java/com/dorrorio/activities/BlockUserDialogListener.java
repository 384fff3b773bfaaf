package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.model.Reaction;

class BlockUserDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    BlockUserDialogListener(StackReactionsPagerActivity stackreactionspageractivity) {
        activity = stackreactionspageractivity;
    }

    @Override
    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction) {
        // Blocks the sender of the reaction at the current item, which must be a list index and
        // not an end page.
        ReactionActionsFragment.access$3000(activity.actionsFragment,
                ((Reaction) activity.stackReactionsList.get(activity.viewPager.getCurrentItem())).getSenderUser());
    }
}
