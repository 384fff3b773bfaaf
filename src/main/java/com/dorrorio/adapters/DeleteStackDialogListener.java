package com.dorrorio.adapters;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteStackDialogListener implements MaterialDialog.SingleButtonCallback {
    final SelfStackMenuListener owner;

    DeleteStackDialogListener(SelfStackMenuListener owner) {
        this.owner = owner;
    }

    /**
     * Runs on the dialog action. The delete request is queued on the adapter's executor rather
     * than sent here.
     */
    @Override
    public void onClick(MaterialDialog hMaterialDialog, DialogAction hDialogAction) {
        owner.owner.executor.execute(new DeleteStackTask(this));
    }
}
