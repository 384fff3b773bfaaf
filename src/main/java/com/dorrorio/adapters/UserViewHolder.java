/*
 * Looks up the avatar, name, bio and follow views of a list_item_user row once. It keeps the root
 * so bindUserViewHolder can tag it with the row's user.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;

public class UserViewHolder extends RecyclerView.ViewHolder {
	View rootView;
	BemeImageView avatar;
	TextView nameText;
	TextView bioText;
	ImageView followIcon;
	FrameLayout followContainer;

	public UserViewHolder(View itemView) {
		super(itemView);
		// rootView is the same view the base class stores as itemView.
		this.rootView = itemView;
		avatar = (BemeImageView) itemView.findViewById(R.id.user_item_avatar);
		nameText = (TextView) itemView.findViewById(R.id.user_item_name);
		bioText = (TextView) itemView.findViewById(R.id.user_item_bio);
		followIcon = (ImageView) itemView.findViewById(R.id.user_item_follow_button);
		followContainer = (FrameLayout) itemView.findViewById(R.id.user_item_follow_button_container);
	}
}
