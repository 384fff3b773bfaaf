/*
 * Retained fragment that sends report, block and delete requests for reactions on the stack pager,
 * each through the shared ApiClient with its own callback class. The callbacks hold this fragment
 * and use getActivity to reach the pager activity. Results therefore land on whichever activity is
 * attached when the reply arrives.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseAbuseReport;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.User;
import com.dorrorio.request.AbuseReportRequest;
import com.dorrorio.request.BlockUserRequest;
import com.dorrorio.request.ReactionDeleteRequest;

public class ReactionActionsFragment extends Fragment {

    static final String TAG = ReactionActionsFragment.class.getName();

    public static ReactionActionsFragment newInstance() {
        ReactionActionsFragment fragment = new ReactionActionsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks' fragment reference valid across a
        // configuration change.
        setRetainInstance(true);
    }


    /**
     * Actions
     */

    final void reportReaction(Reaction reaction) {
        // Long.parseLong throws NumberFormatException if the reaction or sender id is not numeric,
        // and then no request is sent.
        AbuseReportRequest request = new AbuseReportRequest("feedback",
                Long.parseLong(reaction.getId()),
                Long.parseLong(reaction.getSenderUserId()));
        ApiClient.getInstance().execute(request, new ReportReactionCallback(this, ResponseAbuseReport.class, reaction));
    }

    final void blockUser(User user) {
        // The callback carries the User so that on success it can update the stores and the pager
        // list.
        BlockUserRequest request = new BlockUserRequest(user.getId());
        ApiClient.getInstance().execute(request, new BlockReactionSenderCallback(this, ResponseEmpty.class, user));
    }

    final void deleteReaction(Reaction reaction) {
        // Long.valueOf throws NumberFormatException on a non-numeric id, before execute is
        // reached.
        ReactionDeleteRequest request = new ReactionDeleteRequest(
                Long.valueOf(reaction.getRecipientUserId()),
                Long.valueOf(reaction.getStackId()),
                Long.valueOf(reaction.getId()));
        ApiClient.getInstance().execute(request, new DeleteReactionCallback(this, ResponseEmpty.class, reaction));
    }

}
