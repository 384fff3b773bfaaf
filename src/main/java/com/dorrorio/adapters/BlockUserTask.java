package com.dorrorio.adapters;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.BlockUserRequest;

/**
 * Sends a block request keyed by the listener's user id. BlockUserCallback handles the reply.
 */
class BlockUserTask implements Runnable {
    final BlockDialogCallback owner;

    BlockUserTask(BlockDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BlockUserRequest blockUserRequest = new BlockUserRequest(owner.listener.user.getId());
        ApiClient.getInstance().execute(blockUserRequest, new BlockUserCallback(this, ResponseEmpty.class));
    }
}
