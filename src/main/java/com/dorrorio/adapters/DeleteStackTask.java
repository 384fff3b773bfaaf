/*
 * Runnable that DeleteStackDialogListener queues on the adapter's executor. It sends a delete
 * request for the menu listener's stack, and DeleteStackCallback handles the reply.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.StackDeleteRequest;

class DeleteStackTask implements Runnable {
    final DeleteStackDialogListener owner;

    DeleteStackTask(DeleteStackDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The stack id is read when the task runs, not when it is queued.
        StackDeleteRequest stackDeleteRequest = new StackDeleteRequest(owner.owner.stack.getId());
        ApiClient.getInstance().execute(stackDeleteRequest, new DeleteStackCallback(this, ResponseEmpty.class));
    }
}
