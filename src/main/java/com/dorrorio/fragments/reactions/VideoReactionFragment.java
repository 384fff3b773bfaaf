package com.dorrorio.fragments.reactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.android.R;

/**
 * A video reaction. It plays when the pager activates its page, and the pager moves on when it
 * ends.
 */
public class VideoReactionFragment extends ReactionFragment {

    private VideoView videoView;

    public static VideoReactionFragment newInstance(int position) {
        VideoReactionFragment fragment = new VideoReactionFragment();
        fragment.setArguments(positionArgs(position));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reaction_video, container, false);
        videoView = (VideoView) view.findViewById(R.id.reaction_video);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page may be selected before its view exists; it then starts itself.
        int position = getArguments().getInt(ARG_POSITION);
        StackReactionsPagerActivity activity = getPagerActivity();
        if (activity != null && activity.isCurrentPage(position)) {
            activate(position);
        }
    }

    /**
     * Plays this page's video, from the local file of one just sent or else its stream.
     */
    public void activate(int position) {
        StackReactionsPagerActivity activity = getPagerActivity();
        if (activity == null || videoView == null || reaction == null) {
            return;
        }
        String url = reaction.getTempLocalPath() != null ? reaction.getTempLocalPath()
                : reaction.getStreams() != null ? reaction.getStreams().getHlsCdn() : null;
        if (url != null) {
            activity.playVideo(videoView, url);
        }
    }
}
