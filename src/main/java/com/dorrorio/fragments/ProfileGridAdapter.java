/*
 * Feeds the profile RecyclerView. Position 0 is the fragment's header view, and each later
 * position shows the Stack at index position minus one, so the item count is the list size plus
 * one. Both kinds get SuperSLim grid params: the header in one column, the stacks in three.
 * Binding the last stack asks the activity to load more, and view and reaction counts show only on
 * the signed-in user's own profile.
 */
package com.dorrorio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.views.BemeImageView;
import com.tonicartos.superslim.GridSLM;

import java.util.List;

public class ProfileGridAdapter extends RecyclerView.Adapter<GridViewHolder> {
    private List<Stack> stacks;
    final ProfileFragment fragment;

    public ProfileGridAdapter(ProfileFragment profileFragment, List stacks) {
        fragment = profileFragment;
        this.stacks = stacks;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        GridViewHolder gridViewHolder;
        if (viewType == GridItemType.TOP_HEADER.ordinal()) {
            // The fragment's one header view instance is reused for the header holder, with its
            // params converted so the SuperSLim grid can lay it out.
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(fragment.headerView.getLayoutParams());
            lp.setSlm(GridSLM.ID);
            lp.setFirstPosition(0);
            lp.setNumColumns(1);
            fragment.headerView.setLayoutParams(lp);
            gridViewHolder = new GridViewHolder(this, fragment.headerView);
        } else {
            View gridView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.grid_item_profile_stack, viewGroup, false);
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(gridView.getLayoutParams());
            lp.setSlm(GridSLM.ID);
            // Stack cells form a section that starts at position 1, right after the header.
            lp.setFirstPosition(1);
            lp.setNumColumns(3);
            gridView.setLayoutParams(lp);
            // Cell clicks go to ProfileFragment.onClick, which reads the Stack tag set in
            // onBindViewHolder.
            gridView.setOnClickListener(fragment);
            BemeImageView bemeImageView = (BemeImageView) gridView.findViewById(R.id.profile_grid_preview_image_view);
            // Width is a third of the screen and height is 4/3 of that; for example, a 1080 px
            // screen gives cells of 360 by 480.
            float defaultGridWidth = AppUtils.getScreenWidth(viewGroup.getContext()) / 3;
            float defaultGridHeight = 1.3333334F * defaultGridWidth;
            bemeImageView.getLayoutParams().width = (int) defaultGridWidth;
            bemeImageView.getLayoutParams().height = (int) defaultGridHeight;
            bemeImageView.setImageSize((int) defaultGridWidth, (int) defaultGridHeight, true, false);

            boolean isMe = UserPref.get().isMe(fragment.getProfileActivity().getProfileUser().getId());

            // For other users' profiles the counts are hidden once, when the cell is created.
            if (!isMe) {
                gridView.findViewById(R.id.profile_grid_view_text).setVisibility(View.GONE);
                gridView.findViewById(R.id.profile_grid_reaction_text).setVisibility(View.GONE);
            }

            gridViewHolder = new GridViewHolder(this, gridView);
        }
        return gridViewHolder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder gridViewHolder, int position) {
        if (position == 0) {
            // Binding the header reloads the avatar through the fragment.
            fragment.updateAvatar(null);
        } else {
            int index = position - 1;
            Stack stack = stacks.get(index);

            gridViewHolder.previewImage
                    .setImageUrl(stack.getPreviewImage());

            // On the item view, whose click ProfileFragment.onClick reads.
            gridViewHolder.itemView.setTag(stack);

            boolean isMe = UserPref.get().isMe(fragment.getProfileActivity().getProfileUser().getId());
            if (isMe) {
                gridViewHolder.viewsText.setText(fragment.getString(R.string.profile_views_format,
                        stack.getViewCount()));
                gridViewHolder.reactionsText.setText(fragment.getString(R.string.profile_reactions_format,
                        stack.getReactionCount()));
            }

            // Binding the last position asks for more stacks; with 12 stacks that is position 12,
            // index 11.
            if (position == getItemCount() - 1) fragment.getProfileActivity().loadMoreStacks();
        }
    }

    @Override
    public int getItemCount() {
        return stacks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0
                ? GridItemType.TOP_HEADER.ordinal()
                : GridItemType.STACK_GRID.ordinal();
    }
}
