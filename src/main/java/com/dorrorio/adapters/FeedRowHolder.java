/*
 * Caches a feed row's child views in fields so binding code does not call findViewById on every
 * bind. Only horizontalRecycler is public; the rest are package-private, so only classes in this
 * package can bind them.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.SoftSnapRecyclerView;

/**
 * Looks up a feed row's views once, at construction. Any id absent from the inflated layout
 * leaves its field null.
 */
public class FeedRowHolder extends RecyclerView.ViewHolder {
    public SoftSnapRecyclerView horizontalRecycler;
    TextView recommendedTitle;
    TextView recommendedDescription;
    LinearLayout bottomContainer;
    /**
     * Kept as a plain View, as are kebobContainer, reactButton and tagButton, so only View methods
     * such as setVisibility or setOnClickListener work on them without a cast.
     */
    View userMetaContainer;
    BemeImageView userImage;
    TextView usernameText;
    TextView userLocationText;
    LinearLayout reactionsContainer;
    View kebobContainer;
    TextView timeSinceText;
    /**
     * Each ViewSwitcher shows one of its two children at a time, and the binding code picks which
     * one.
     */
    ViewSwitcher reactButtonSwitcher;
    ViewSwitcher createReactionSwitcher;
    View reactButton;
    View tagButton;

    /**
     * itemView must be the inflated row. Each cast throws ClassCastException if an id matches a
     * view of another type, for example a stack_bottom_container that is not a LinearLayout.
     */
    public FeedRowHolder(View itemView) {
        super(itemView);
        // Public because StackAdapter passes this recycler to PlaybackManager when registering and
        // activating cells.
        this.horizontalRecycler =
                (SoftSnapRecyclerView) itemView.findViewById(R.id.stack_horizontal_recycler);
        this.bottomContainer = (LinearLayout) itemView.findViewById(R.id.stack_bottom_container);
        this.userMetaContainer = itemView.findViewById(R.id.stack_user_meta_container);
        this.userImage = (BemeImageView) itemView.findViewById(R.id.stack_user_image);
        this.usernameText = (TextView) itemView.findViewById(R.id.stack_username_text);
        this.userLocationText = (TextView) itemView.findViewById(R.id.stack_userlocation_text);
        this.reactionsContainer =
                (LinearLayout) itemView.findViewById(R.id.stack_reactions_container);
        this.kebobContainer = itemView.findViewById(R.id.stack_kebob_container);
        this.timeSinceText = (TextView) itemView.findViewById(R.id.stack_time_since_text);
        this.reactButtonSwitcher =
                (ViewSwitcher) itemView.findViewById(R.id.stack_react_button_switcher);
        this.createReactionSwitcher =
                (ViewSwitcher) itemView.findViewById(R.id.stack_create_reaction_switcher);
        this.reactButton = itemView.findViewById(R.id.stack_react_button);
        this.tagButton = itemView.findViewById(R.id.stack_tag_button);
        // These two are looked up last but are stored the same way, so they are null on row
        // layouts without them, and binding code must check before using them.
        this.recommendedTitle = (TextView) itemView.findViewById(R.id.stack_recommended_title);
        this.recommendedDescription =
                (TextView) itemView.findViewById(R.id.stack_recommended_description);
    }
}
