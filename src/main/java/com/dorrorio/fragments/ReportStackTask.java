/*
 * Executor job that sends an abuse report of kind "stack" with the stack's id and its author's id
 * through the shared API client; the callback reads these back through this task.
 */
package com.dorrorio.fragments;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.AbuseReportRequest;

class ReportStackTask implements Runnable {

    final ReportStackDialogCallback callback;

    ReportStackTask(ReportStackDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AbuseReportRequest request = new AbuseReportRequest("stack", callback.stack.getId(), callback.user.getId());
        ApiClient.getInstance().execute(request, new ReportStackCallback(this, ResponseEmpty.class));
    }
}
