/*
 * Handles the server's reply to a block request sent by BlockUserTask, reaching the dialog
 * listener's user and the feed adapter through a chain of owner fields. On failure it only shows a
 * short error toast, and only when a context exists. On success it records the block in the home
 * feed store, drops that user's reactions, shows a toast naming the user, and resets the adapter's
 * rows from the store's user stack rows.
 */
package com.dorrorio.adapters;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * A new one is built for each request by BlockUserTask.run. onStart and onFinish do nothing, so
 * all the work happens in onFailure and onSuccess.
 */
class BlockUserCallback extends ApiCallback<ResponseEmpty> {
    final BlockUserTask owner;

    BlockUserCallback(BlockUserTask owner, Class<ResponseEmpty> type) {
        super(type);
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Request request, ResponseEmpty errorResponse, int statusCode, Exception error) {
        // A null context skips the toast. Nothing else runs on failure, so the local block state
        // is left as it was.
        if (owner.owner.listener.outer.context != null) {
            Toast.makeText(owner.owner.listener.outer.context, R.string.block_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseObj) {
        // The block is recorded locally only after the server confirms it. Reactions by that user
        // are dropped before the refresh so the redrawn feed no longer shows them.
        HomeFeedStore.getInstance().blockUser(owner.owner.listener.user);
        ReactionStore.getInstance().removeReactionsBy(owner.owner.listener.user);

        if (owner.owner.listener.outer.context != null) {
            Toast.makeText(owner.owner.listener.outer.context, owner.owner.listener.outer.context.getString(R.string.block_user_success, owner.owner.listener.user.getDisplayName()), Toast.LENGTH_SHORT).show();
        }
        // The rows are set whether or not a context exists. They are read after blockUser, so they
        // come from the store once it has recorded the block.
        owner.owner.listener.outer.setRows(HomeFeedStore.getInstance().getUserStackRows());
    }
}
