/*
 * Handles the server's answer to an abuse report for a stack. It reaches the stack, the reported
 * author, the captured context and the fragment through the task and its dialog callback. A
 * failure shows a toast only when a context was captured. onStart and onFinish do nothing.
 */
package com.dorrorio.fragments;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.ResponseEmpty;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ReportStackCallback extends ApiCallback<ResponseEmpty> {

    final ReportStackTask task;

    ReportStackCallback(ReportStackTask task, Class<ResponseEmpty> type) {
        super(type);
        this.task = task;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Request request, ResponseEmpty responseEmpty, int code, Exception e) {
        if (task.callback.context != null) {
            Toast.makeText(task.callback.context, R.string.report_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        // After a successful report, the stack is removed locally for its author and the screen
        // closes, unless the user has left it already.
        HomeFeedStore.getInstance().removeStack(task.callback.stack, task.callback.user);

        // Both toasts use the context captured when the menu item was chosen, not the fragment's
        // current one. Unlike the delete flow, local clips and video players are left as they are.
        if (task.callback.context != null) {
            Toast.makeText(task.callback.context, task.callback.context.getString(R.string.report_user_success,
                    task.callback.user.getDisplayName()), Toast.LENGTH_SHORT).show();
        }
        if (task.callback.fragment.getActivity() != null) {
            task.callback.fragment.getActivity().finish();
        }
    }
}
