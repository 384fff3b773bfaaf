/*
 * Shows a photo reaction, the list entry that ReactionFragment.onCreate took by position, loading
 * it with Glide into the layout's image view. Bytes still held locally for a just-sent reaction
 * are used before any remote image, so the picture appears before an image URL exists.
 */
package com.dorrorio.fragments.reactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrorio.android.R;
import com.dorrorio.utils.AppUtils;

/**
 * A photo reaction: its first image, or the bytes still held locally for one just sent.
 */
public class PhotoReactionFragment extends ReactionFragment {

    public static PhotoReactionFragment newInstance(int position) {
        PhotoReactionFragment fragment = new PhotoReactionFragment();
        fragment.setArguments(positionArgs(position));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reaction_photo, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.reaction_image);
        // reaction is null when the position is past the end of the pager's list or the host is
        // not the pager activity; the view is then returned with no image.
        if (reaction != null) {
            if (reaction.getTempLocalBytes() != null) {
                Glide.with(this).load(reaction.getTempLocalBytes()).into(imageView);
            } else if (reaction.getImages() != null && !reaction.getImages().isEmpty()) {
                // The screen width in pixels is passed to getImageForWidth; the isEmpty check
                // above means a reaction with no images loads nothing.
                Glide.with(this).load(reaction.getImageForWidth(0, AppUtils.getScreenWidth(getContext())))
                        .into(imageView);
            }
        }
        return view;
    }
}
