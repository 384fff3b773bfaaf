package com.dorrorio.adapters;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.player.PlaybackManager;

class DeleteStackDialogListener implements MaterialDialog.SingleButtonCallback {
    final SelfStackMenuListener owner;

    DeleteStackDialogListener(SelfStackMenuListener owner) {
        this.owner = owner;
    }

    /**
     * Runs on the dialog action. The local player is cleared only now, so a cancel leaves it. The
     * delete request is queued on the adapter's executor rather than sent here.
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        PlaybackManager.getInstance().clearLocalVideo();
        owner.owner.executor.execute(new DeleteStackTask(this));
    }
}
