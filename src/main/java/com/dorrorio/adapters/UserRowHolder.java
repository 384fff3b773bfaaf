/*
 * Caches one list_item_user row's views for UserBaseAdapter. getView fills the fields right after
 * creating it.
 */
package com.dorrorio.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorio.views.BemeImageView;

class UserRowHolder {
	BemeImageView avatar;
	TextView nameText;
	TextView bioText;
	ImageView followIcon;
	FrameLayout followContainer;
	final UserBaseAdapter owner;

	UserRowHolder(UserBaseAdapter owner) {
		this.owner = owner;
	}
}
