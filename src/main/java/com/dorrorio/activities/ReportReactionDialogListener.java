package com.dorrorio.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.model.Reaction;

class ReportReactionDialogListener implements MaterialDialog.SingleButtonCallback {
    final StackReactionsPagerActivity activity;

    ReportReactionDialogListener(StackReactionsPagerActivity stackreactionspageractivity) {
        activity = stackreactionspageractivity;
    }

    @Override
    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction) {
        // Acts on the reaction at the pager's current item. That index must fall inside the list,
        // not on an end page.
        ReactionActionsFragment.access$2900(activity.actionsFragment,
                (Reaction) activity.stackReactionsList.get(activity.viewPager.getCurrentItem()));
    }
}
