/*
 * Handles the server's answer to a stack delete request. It reaches the stack, the captured
 * context and the fragment through the task and its dialog callback. A failure only shows a toast,
 * and only while the fragment still has a context. onStart and onFinish do nothing.
 */
package com.dorrorio.fragments;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.UserPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DeleteStackCallback extends ApiCallback<ResponseEmpty> {

    final DeleteStackTask task;

    DeleteStackCallback(DeleteStackTask task, Class<ResponseEmpty> type) {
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
        if (task.callback.fragment.getContext() != null) {
            Toast.makeText(task.callback.fragment.getContext(), R.string.delete_stack_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        // On success the stack is removed from the local store and its clips from the database.
        // Video players are then paused and the screen closes, unless the user has left it already.
        HomeFeedStore.getInstance().removeStack(task.callback.stack, UserPref.get().getUser());

        // This toast uses the context captured when the menu item was chosen, not the fragment's
        // current one, so it can still appear after the fragment has been detached.
        if (task.callback.context != null) {
            Toast.makeText(task.callback.context, task.callback.context.getString(R.string.delete_stack_success), Toast.LENGTH_SHORT).show();
        }

        // The database takes the stack id as a decimal string, e.g. id 42 becomes "42".
        ClipDatabase.getInstance().deleteClipsInStack(Long.toString(task.callback.stack.getId()));
        PlaybackManager.getInstance().pauseVideoPlayers(true);
        if (task.callback.fragment.getActivity() != null) {
            task.callback.fragment.getActivity().finish();
        }
    }
}
