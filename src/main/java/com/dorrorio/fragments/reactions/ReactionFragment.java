package com.dorrorio.fragments.reactions;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.model.Reaction;

import java.util.List;

/**
 * One page of the reactions pager. getReactionId tells the pager adapter which reaction the page
 * shows: -1 for the end page.
 */
public abstract class ReactionFragment extends Fragment {
    static final String ARG_POSITION = "ARG_POSITION";
    /** Matches no reaction and is not the end page, so the adapter drops such a page. */
    static final long NO_REACTION_ID = -2L;

    Reaction reaction;

    static Bundle positionArgs(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        return args;
    }

    /**
     * The reaction is taken from the pager's list once, so the page keeps it when the list
     * changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StackReactionsPagerActivity activity = getPagerActivity();
        if (activity != null && getArguments() != null && getArguments().containsKey(ARG_POSITION)) {
            List<Reaction> reactions = activity.getReactions();
            int position = getArguments().getInt(ARG_POSITION);
            if (position < reactions.size()) {
                reaction = reactions.get(position);
            }
        }
    }

    final StackReactionsPagerActivity getPagerActivity() {
        return StackReactionsPagerActivity.class.isInstance(getActivity())
                ? (StackReactionsPagerActivity) getActivity() : null;
    }

    public long getReactionId() {
        return reaction != null ? Long.parseLong(reaction.getId()) : NO_REACTION_ID;
    }
}
