/*
 * Shows the closing message after the last reaction, picking the inbox or the general wording from
 * the flag given to newInstance, and finishes the activity when close is tapped. It reports -1 as
 * its reaction id, the value the pager adapter reads as the end page.
 */
package com.dorrorio.fragments.reactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrorio.android.R;

/**
 * The page after the last reaction, with its own words for the inbox.
 */
public class EndReactionsFragment extends ReactionFragment implements View.OnClickListener {
    private static final String ARG_INBOX = "ARG_INBOX";

    public static EndReactionsFragment newInstance(boolean isInbox) {
        EndReactionsFragment fragment = new EndReactionsFragment();
        Bundle args = new Bundle();
        // No ARG_POSITION is stored, so ReactionFragment.onCreate leaves reaction null; the -1 id
        // comes from the override below instead.
        args.putBoolean(ARG_INBOX, isInbox);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reactions_message, container, false);
        ((TextView) view.findViewById(R.id.reactions_message)).setText(
                getArguments().getBoolean(ARG_INBOX) ? R.string.reactions_inbox_end : R.string.reactions_end);
        view.findViewById(R.id.reactions_close_button).setOnClickListener(this);
        return view;
    }

    @Override
    public long getReactionId() {
        return -1L;
    }

    @Override
    public void onClick(View view) {
        // The click may come after the fragment is detached, when getActivity() is null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
