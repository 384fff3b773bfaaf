/*
 * Holds one profile grid row and its preview image, view count and reaction count text views. The
 * views are looked up once when the holder is built. The header row uses the same holder type.
 */
package com.dorrorio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;

class GridViewHolder extends RecyclerView.ViewHolder {
    final ProfileGridAdapter adapter;

    BemeImageView previewImage;
    TextView viewsText;
    TextView reactionsText;

    public GridViewHolder(ProfileGridAdapter profileGridAdapter, View item) {
        super(item);
        adapter = profileGridAdapter;
        previewImage = (BemeImageView) item.findViewById(R.id.profile_grid_preview_image_view);
        viewsText = (TextView) item.findViewById(R.id.profile_grid_view_text);
        reactionsText = (TextView) item.findViewById(R.id.profile_grid_reaction_text);
    }
}
