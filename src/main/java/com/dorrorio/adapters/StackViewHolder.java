/*
 * Looks up the child views of a stack cell once per holder, so StackAdapter can size, tag and bind
 * them without searching the view tree again. The fields are package-visible for that adapter.
 * Each lookup is cast to the expected widget type, so a layout whose view under one of these ids
 * has another type fails with a ClassCastException when the holder is created. For the spacer
 * cells that StackAdapter builds in code, none of these ids exist and every field is null.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.PlaybackProgress;

public class StackViewHolder extends RecyclerView.ViewHolder {
    FrameLayout videoContainer;
    BemeImageView previewImage;
    PlaybackProgress playbackProgress;
    TextView locationText;
    View userMetaContainer;
    BemeImageView userImage;
    TextView usernameText;
    ImageView followButton;
    ViewSwitcher createReactionSwitcher;
    View reactButton;
    View closeReactionButtonContainer;

    public StackViewHolder(View itemView) {
        super(itemView);
        this.videoContainer = (FrameLayout) itemView.findViewById(R.id.stack_video_container);
        this.previewImage = (BemeImageView) itemView.findViewById(R.id.stack_preview_image);
        this.playbackProgress =
                (PlaybackProgress) itemView.findViewById(R.id.stack_playback_video_progress);
        this.locationText = (TextView) itemView.findViewById(R.id.stack_location_text);
        this.userMetaContainer = itemView.findViewById(R.id.stack_user_meta_container);
        this.userImage = (BemeImageView) itemView.findViewById(R.id.stack_user_image);
        this.usernameText = (TextView) itemView.findViewById(R.id.stack_username_text);
        this.followButton = (ImageView) itemView.findViewById(R.id.stack_follow_button);
        this.createReactionSwitcher =
                (ViewSwitcher) itemView.findViewById(R.id.stack_create_reaction_switcher);
        // This uses recommended_stack_react_button, a different id from the one in
        // FeedRowHolder.
        this.reactButton = itemView.findViewById(R.id.recommended_stack_react_button);
        this.closeReactionButtonContainer =
                itemView.findViewById(R.id.stack_close_reaction_button_container);
    }
}
