/*
 * Adapts one horizontal row of stacks for a RecyclerView, with a spacer cell before and after the
 * stack cells. Position 0 is a narrow stripe spacer, positions 1 to n show stacks[position-1], and
 * position n+1 is a plain spacer. setData supplies the stacks together with the row's position,
 * its FeedRowHolder and the feed id. Binding then registers each stack cell's video container with
 * the PlaybackManager singleton, so setData has to come before any binding. Binding the last stack
 * asks HomeFeedStore to load more stacks for this feed.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrorio.android.R;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.Stack;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.utils.LocationFormatter;

import java.util.List;

public class StackAdapter extends RecyclerView.Adapter {
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    private Context context;

    private List<Stack> stacks;
    private int itemWidth;
    private int itemHeight;
    /**
     * Index of this row in the outer feed, passed to PlaybackManager with each cell position.
     */
    private int rowPosition;
    /**
     * Supplies the horizontalRecycler handed to PlaybackManager on each bind.
     */
    private FeedRowHolder rowHolder;
    private int screenWidth;
    private long feedId;


    public StackAdapter(Context context, int itemWidth, int itemHeight, int screenWidth,
                        View.OnClickListener clickListener, View.OnTouchListener touchListener) {

        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.screenWidth = screenWidth;
        this.clickListener = clickListener;
        this.touchListener = touchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStackViewHolder((StackViewHolder) holder, position);
    }


    public StackViewHolder createStackViewHolder(ViewGroup parent, int viewType) {
        StackViewHolder holder;
        // Spacer cells are built in code as a vertical stack of three blank views. Their heights
        // are the standard row height plus 16, then itemHeight, then the standard row height plus
        // 16. The stripe spacer is 4 px wide and the plain spacer is nearly screen-wide.
        if (viewType != StackRowType.STACK.ordinal()) {
            LinearLayout wrapper = new LinearLayout(parent.getContext());
            wrapper.setOrientation(LinearLayout.VERTICAL);


            View topSpacer = new View(parent.getContext());
            topSpacer.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            viewType == StackRowType.STRIPE_SPACER.ordinal() ?
                                    4 :
                                    screenWidth - 16,
                            context.getResources()
                                    .getDimensionPixelSize(R.dimen.standard_row_height) + 16));

            wrapper.addView(topSpacer);

            View middleSpacer = new View(parent.getContext());
            middleSpacer.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            viewType == StackRowType.STRIPE_SPACER.ordinal() ?
                                    4 :
                                    screenWidth - 32,
                            itemHeight));

            wrapper.addView(middleSpacer);

            View bottomSpacer = new View(parent.getContext());
            bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                    viewType == StackRowType.STRIPE_SPACER.ordinal() ?
                            4 :
                            screenWidth - 16, context.getResources()
                    .getDimensionPixelSize(R.dimen.standard_row_height) + 16));
            wrapper.addView(bottomSpacer);

            // The blank spacer views carry none of the holder's ids, so every field of this holder
            // is null. bindStackViewHolder only touches the fields for STACK cells.
            holder = new StackViewHolder(wrapper);

        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_recommended_stack, parent, false);
            holder = new StackViewHolder(v);
            v.setTag(holder);
            FrameLayout.LayoutParams videoContainerLayoutParams = new FrameLayout.LayoutParams(itemWidth,
                    itemHeight);
            holder.videoContainer.setLayoutParams(videoContainerLayoutParams);
            // The 2 px padding on each side is why the image size below is 4 px smaller than the
            // cell.
            holder.previewImage.setPadding(2, 2, 2, 2);
            holder.previewImage.setImageSize(itemWidth - 4,
                    itemHeight - 4,
                    true, false);
            // One click listener serves several children. The tags set in bindStackViewHolder
            // (user on the meta container and follow button, stack on the video container and
            // switcher) tell it which item was hit.
            holder.userMetaContainer.setOnClickListener(clickListener);
            holder.userImage.setImageSize(50, 50, true, true);
            holder.followButton.setOnClickListener(clickListener);
            if (holder.locationText.getLayoutParams().width > itemWidth) {
                holder.locationText.getLayoutParams().width = itemWidth - 16;
            }
            // Flips the switcher once when the cell is created. bindStackViewHolder re-checks
            // which child is showing on every bind.
            holder.createReactionSwitcher.showNext();
            holder.createReactionSwitcher.setOnClickListener(clickListener);
            holder.closeReactionButtonContainer.setOnClickListener(clickListener);
            holder.reactButton.setOnTouchListener(touchListener);

        }

        return holder;

    }

    public void bindStackViewHolder(StackViewHolder holder, int position) {
        if (getItemViewType(position) == StackRowType.STACK.ordinal()) {
            // Minus one skips the leading stripe spacer at position 0.
            Stack stack = stacks.get(position - 1);
            if (stack.getUser() != null) {
                holder.usernameText.setText(stack.getUser()
                        .getDisplayName());
                holder.userImage.loadImage(stack.getUser()
                        .getAvatarImageForWidth(holder.userImage.getWidth()), 0);
                holder.userMetaContainer.setTag(stack.getUser());
            } else {
                // A recycled holder keeps none of the last stack's user.
                holder.usernameText.setText(null);
                holder.userImage.clearImage();
                holder.userMetaContainer.setTag(null);
            }
            // Reset because a recycled holder may still show progress from the stack it displayed
            // before.
            holder.playbackProgress.setProgress(0f);
            holder.previewImage.setImageUrl(stack.getPreviewImage());
            holder.locationText.setText(LocationFormatter.getLocationText(context, stack));
            holder.videoContainer.setTag(stack);
            holder.followButton.setImageResource(stack.getUser() != null && stack.getUser()
                    .getFollowing() ?
                    R.drawable.mini_follow_active_btn :
                    R.drawable.mini_follow_default_btn);
            holder.followButton.setTag(stack.getUser());
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            // Every bound cell is registered, and the first one bound while no player is active
            // gets activated. Requires a non-null rowHolder from setData.
            playbackManager.registerCell(holder.videoContainer,
                    rowPosition,
                    position,
                    rowHolder.horizontalRecycler);
            if (playbackManager.getActivePlayer() == null) {
                playbackManager.activateCell(holder.videoContainer,
                        rowHolder.horizontalRecycler);
            }
            holder.reactButton.setBackgroundColor(context.getResources()
                    .getColor(R.color.beme_white));
            holder.createReactionSwitcher.setTag(R.id.tag_reaction_stack, stack);
            // If the next child is the create-reaction footer button, it is flipped to the front.
            // A ViewSwitcher has at most two children, so each bound cell ends with that button
            // showing.
            if (holder.createReactionSwitcher.getNextView()
                    .getId() == R.id.stack_create_reaction_footer_button) {
                holder.createReactionSwitcher.showNext();
            }
        }
        // Runs for every view type. With 10 stacks, binding position 10 (the last stack) loads
        // more. With an empty list, binding the leading spacer at position 0 already triggers it.
        if (position == stacks.size()) {
            loadMore(feedId);
        }
    }


    protected void loadMore(long groupId) {
        HomeFeedStore.getInstance()
                .loadMoreStacks(groupId);
    }

    /**
     * stacks starts null, so setData must be called before the RecyclerView asks for a count.
     */
    @Override
    public int getItemCount() {
        // Before and after spacer : +2
        return stacks.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 stacks: position 0 is STRIPE_SPACER, positions 1 to 3 are STACK, and
        // position 4 is PLAIN_SPACER.
        return position == 0 ?
                StackRowType.STRIPE_SPACER.ordinal() :
                position == stacks.size() + 1 ?
                        StackRowType.PLAIN_SPACER.ordinal() :
                        StackRowType.STACK.ordinal();
    }


    /**
     * Keeps the list by reference and rebinds every cell, which registers each visible stack cell
     * with PlaybackManager again under the new rowPosition.
     */
    public void setData(List<Stack> stacks, int rowPosition, FeedRowHolder rowHolder,
                        long feedId) {
        this.stacks = stacks;
        this.rowPosition = rowPosition;
        this.rowHolder = rowHolder;
        this.feedId = feedId;
        notifyDataSetChanged();
    }

}
