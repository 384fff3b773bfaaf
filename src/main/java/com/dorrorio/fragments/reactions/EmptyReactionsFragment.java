/*
 * Shows a fixed "no reactions" message in the shared reactions message layout, with a close button
 * that finishes the hosting activity.
 */
package com.dorrorio.fragments.reactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrorio.android.R;

/**
 * The page shown while there are no reactions.
 */
public class EmptyReactionsFragment extends ReactionFragment implements View.OnClickListener {

    public static EmptyReactionsFragment newInstance() {
        EmptyReactionsFragment fragment = new EmptyReactionsFragment();
        // Without ARG_POSITION, ReactionFragment.onCreate leaves reaction null, so getReactionId
        // gives NO_REACTION_ID.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reactions_message, container, false);
        ((TextView) view.findViewById(R.id.reactions_message)).setText(R.string.reactions_empty);
        view.findViewById(R.id.reactions_close_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The fragment may already be detached when the click arrives, and then there is no
        // activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
