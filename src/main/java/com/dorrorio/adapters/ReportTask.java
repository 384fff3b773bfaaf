/*
 * Runnable queued on the adapter's executor after a report is confirmed; it sends a "stack" abuse
 * report with the stack and user ids to the shared ApiClient.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.AbuseReportRequest;

class ReportTask implements Runnable {
    final ReportDialogCallback callback;

    ReportTask(ReportDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The stack and user are the ones StackMenuListener captured when the kebob menu opened.
        AbuseReportRequest abuseReportRequest = new AbuseReportRequest("stack", callback.listener.stack.getId(), callback.listener.user.getId());
        ApiClient.getInstance().execute(abuseReportRequest, new ReportResponseHandler(this, ResponseEmpty.class));
    }
}
