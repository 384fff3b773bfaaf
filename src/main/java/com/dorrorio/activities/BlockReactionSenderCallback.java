/*
 * Handles the server reply to a block-user request sent from ReactionActionsFragment. On success
 * it drops the user from the home feed and reaction stores. If the fragment is still attached, it
 * also shows a toast and strips that sender's reactions from the pager activity's list before
 * redrawing the adapter. On failure it only shows a toast, and only while attached.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.User;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Iterator;

class BlockReactionSenderCallback extends ApiCallback<ResponseEmpty> {

    final User user;
    final ReactionActionsFragment fragment;

    BlockReactionSenderCallback(ReactionActionsFragment fragment, Class<ResponseEmpty> cls, User user) {
        super(cls);
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {}

    @Override
    public void onSuccess(Response resp, ResponseEmpty model) {
        HomeFeedStore.getInstance().blockUser(user);
        ReactionStore.getInstance().removeReactionsBy(user);
        // getActivity is null once the fragment is detached; the store updates above still run
        // then, and only the UI steps are skipped.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.block_user_success,
                    user.getDisplayName()), Toast.LENGTH_SHORT).show();
            // An explicit Iterator lets matching entries be deleted mid-walk through
            // iterator.remove.
            Iterator iterator = ((StackReactionsPagerActivity) fragment.getActivity()).stackReactionsList.iterator();
            while (iterator.hasNext()) {
                // Sender ids are strings on Reaction, so the numeric user id is turned into its
                // decimal string; for example id 42 matches sender id "42" but not "042".
                if (Long.toString(user.getId()).equals(((Reaction) iterator.next()).getSenderUserId())) {
                    iterator.remove();
                }
            }
            ((StackReactionsPagerActivity) fragment.getActivity()).viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Request req, ResponseEmpty model, int statusCode, Exception e) {
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.block_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
