/*
 * Handles the server reply to deleting a stack, reaching its context, stack and row owner through
 * a chain of owner fields that starts at the DeleteStackTask. On failure it only shows a toast,
 * and only when a context is set. On success it removes the stack from HomeFeedStore, deletes that
 * stack's clips from ClipDatabase by the id as a string, and hands the store's refreshed user
 * stack rows to setRows. onStart and onFinish do nothing.
 */
package com.dorrorio.adapters;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.preferences.UserPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DeleteStackCallback extends ApiCallback<ResponseEmpty> {
    final DeleteStackTask owner;

    DeleteStackCallback(DeleteStackTask deleteStackTask, Class clazz) {
        super(clazz);
        this.owner = deleteStackTask;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Request request, ResponseEmpty result, int statusCode, Exception cause) {
        if (owner.owner.owner.owner.context != null)
            Toast.makeText(owner.owner.owner.owner.context, R.string.delete_stack_failed, Toast.LENGTH_SHORT)
                    .show();
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty result) {
        // Must run before setRows at the end, because the rows passed there are read back from
        // this same store.
        HomeFeedStore.getInstance().removeStack(owner.owner.owner.stack,
                UserPref.get().getUser());
        if (owner.owner.owner.owner.context != null)
            Toast.makeText(owner.owner.owner.owner.context,
                    owner.owner.owner.owner.context.getString(R.string.delete_stack_success), Toast.LENGTH_SHORT)
                    .show();
        ClipDatabase.getInstance().deleteClipsInStack(Long.toString(owner.owner.owner.stack.getId()));
        owner.owner.owner.owner.setRows(HomeFeedStore.getInstance().getUserStackRows());
    }
}
