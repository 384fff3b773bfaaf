/*
 * Executor job queued once deletion is confirmed: it sends a delete request for the stack's id
 * through the shared API client, whose callback reaches the stack through this task.
 */
package com.dorrorio.fragments;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.StackDeleteRequest;

class DeleteStackTask implements Runnable {

    final DeleteStackDialogCallback callback;

    DeleteStackTask(DeleteStackDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        StackDeleteRequest request = new StackDeleteRequest(callback.stack.getId());
        ApiClient.getInstance().execute(request, new DeleteStackCallback(this, ResponseEmpty.class));
    }
}
