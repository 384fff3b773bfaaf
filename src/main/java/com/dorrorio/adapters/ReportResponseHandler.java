/*
 * Handles the reply to an abuse report. On success it removes the reported stack from
 * HomeFeedStore, shows a toast naming the user and resets the adapter to the store's user-stack
 * rows. On failure it shows a failure toast. Both reach the adapter, stack and user through the
 * chain task, callback, listener. Toasts are skipped when the adapter has no context.
 */
package com.dorrorio.adapters;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ReportResponseHandler extends ApiCallback<ResponseEmpty> {
    final ReportTask task;

    ReportResponseHandler(ReportTask task, Class responseClass) {
        super(responseClass);
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseEmpty response, int statusCode, Exception exception) {
        if (task.callback.listener.outer.context != null) {
            Toast.makeText(task.callback.listener.outer.context, R.string.report_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response httpResponse, ResponseEmpty response) {
        // Removing the stack from the store first means the setRows call below gets a list without
        // it.
        HomeFeedStore.getInstance().removeStack(task.callback.listener.stack, task.callback.listener.user);
        if (task.callback.listener.outer.context != null) {
            Toast.makeText(task.callback.listener.outer.context, task.callback.listener.outer.context.getString(R.string.report_user_success, task.callback.listener.user.getDisplayName()), Toast.LENGTH_SHORT).show();
        }
        // The user-stack rows are used here whatever the adapter's mode is.
        task.callback.listener.outer.setRows(HomeFeedStore.getInstance().getUserStackRows());
    }
}
