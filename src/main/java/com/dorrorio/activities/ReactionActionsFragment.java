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

    /**
     * Package-level entries to the private report and block actions, used by the dialog listeners.
     */
    static void access$2900(ReactionActionsFragment fragment, Reaction reaction) {
        fragment.reportReaction(reaction);
    }

    static void access$3000(ReactionActionsFragment fragment, User user) {
        fragment.blockUser(user);
    }


    public static ReactionActionsFragment newInstance() {
        ReactionActionsFragment f = new ReactionActionsFragment();

        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    /**
     * Callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so callbacks holding this instance reach the
        // recreated activity through getActivity().
        setRetainInstance(true);
    }


    /**
     * Actions
     */

    private void reportReaction(Reaction reaction) {
        // Both ids must parse as longs. Otherwise NumberFormatException is thrown before any
        // request is sent.
        AbuseReportRequest r = new AbuseReportRequest("feedback",
                Long.parseLong(reaction.getId()),
                Long.parseLong(reaction.getSenderUserId()));
        ApiClient.getInstance().execute(r, new ReportReactionCallback(this, ResponseAbuseReport.class, reaction));
    }

    private void blockUser(User user) {
        BlockUserRequest r = new BlockUserRequest(user.getId());
        ApiClient.getInstance().execute(r, new BlockUserCallback2(this, ResponseEmpty.class, user));
    }

    final void deleteReaction(Reaction reaction) {
        // Long.valueOf throws NumberFormatException on a non-numeric id, before execute is
        // reached.
        ReactionDeleteRequest r = new ReactionDeleteRequest(
                Long.valueOf(reaction.getRecipientUserId()),
                Long.valueOf(reaction.getStackId()),
                Long.valueOf(reaction.getId()));
        ApiClient.getInstance().execute(r, new DeleteReactionCallback(this, ResponseEmpty.class, reaction));
    }

}
