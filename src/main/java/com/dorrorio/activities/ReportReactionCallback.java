/*
 * Handles the reply to an abuse report on a reaction. On success the reaction leaves
 * ReactionStore. While the fragment is attached, a toast names the sender, the reaction is taken
 * out of the pager activity's list, and the adapter is refreshed. A failure only shows a toast.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseAbuseReport;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ReportReactionCallback extends ApiCallback<ResponseAbuseReport> {

    final Reaction reaction;
    final ReactionActionsFragment fragment;

    ReportReactionCallback(ReactionActionsFragment fragment, Class<ResponseAbuseReport> cls, Reaction reaction) {
        super(cls);
        this.fragment = fragment;
        this.reaction = reaction;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {}

    @Override
    public void onSuccess(Response resp, ResponseAbuseReport model) {
        // Store removal runs even if the fragment has detached, so the report's effect is kept
        // without a screen.
        ReactionStore.getInstance().removeReaction(reaction);
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.report_user_success,
                    reaction.getSenderUser().getDisplayName()), Toast.LENGTH_SHORT).show();
            ((StackReactionsPagerActivity) fragment.getActivity()).stackReactionsList.remove(reaction);
            ((StackReactionsPagerActivity) fragment.getActivity()).viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Request req, ResponseAbuseReport model, int statusCode, Exception e) {
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.report_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
