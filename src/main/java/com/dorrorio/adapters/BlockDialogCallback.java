/*
 * Button callback handed to the block-user dialog by StackMenuListener; a click queues a
 * BlockUserTask, given this callback, on the single-thread executor of the adapter it reaches
 * through the listener.
 */
package com.dorrorio.adapters;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class BlockDialogCallback implements MaterialDialog.SingleButtonCallback {
    final StackMenuListener listener;

    BlockDialogCallback(StackMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        listener.outer.executor.execute(new BlockUserTask(this));
    }
}
