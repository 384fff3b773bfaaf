/*
 * Handles the reply to a reaction delete request. On success the reaction leaves ReactionStore. If
 * the fragment is still attached, a toast appears, the pager adapter is refreshed and the hosting
 * activity is finished. On failure an attached fragment shows an error toast.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DeleteReactionCallback extends ApiCallback<ResponseEmpty> {

    final Reaction reaction;
    final ReactionActionsFragment fragment;

    DeleteReactionCallback(ReactionActionsFragment fragment, Class<ResponseEmpty> cls, Reaction reaction) {
        super(cls);
        this.fragment = fragment;
        this.reaction = reaction;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {}

    @Override
    public void onSuccess(Response resp, ResponseEmpty model) {
        // The store is updated even when the fragment has detached, so the deletion is still
        // recorded without a screen.
        ReactionStore.getInstance().removeReaction(reaction);
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.delete_reaction_success),
                    Toast.LENGTH_SHORT).show();
            ((StackReactionsPagerActivity) fragment.getActivity()).viewPager.getAdapter().notifyDataSetChanged();
            // The activity closes after the refresh; its own stackReactionsList is not edited
            // here, only the store.
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onFailure(Request req, ResponseEmpty model, int statusCode, Exception e) {
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.delete_reaction_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
