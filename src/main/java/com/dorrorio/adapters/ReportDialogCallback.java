/*
 * Button callback handed to the report-stack dialog by StackMenuListener; a click queues a
 * ReportTask, given this callback, on the adapter's single-thread executor.
 */
package com.dorrorio.adapters;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReportDialogCallback implements MaterialDialog.SingleButtonCallback {
    final StackMenuListener listener;

    ReportDialogCallback(StackMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        listener.outer.executor.execute(new ReportTask(this));
    }
}
