/*
 * Supplies user rows to a ListView-style adapter. It inflates list_item_user and caches the row's
 * views in a UserRowHolder stored under the tag_view_holder key. Each row and its follow button
 * share one click listener, and both carry the row's User under tag_friendly_user, so the listener
 * can tell which user and which target was tapped.
 */
package com.dorrorio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorio.android.R;
import com.dorrorio.model.User;
import com.dorrorio.views.BemeImageView;

import java.util.List;

public class UserBaseAdapter extends BaseAdapter {
	private List<User> users;
	private View.OnClickListener itemClickListener;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public UserBaseAdapter(List<User> users, View.OnClickListener itemClickListener) {
		super();
		this.users = users;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public User getUser(int index) {
		return users.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Item ids are the users' own ids, not list positions.
		return users.get(index).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		UserRowHolder holder;
		// A row is inflated and its holder built only when no recycled view is offered. The click
		// listeners are attached once, here.
		if (convertView == null) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user,parent,false);
			holder = new UserRowHolder(this);
			holder.avatar = (BemeImageView) itemView.findViewById(R.id.user_item_avatar);
			holder.nameText = (TextView) itemView.findViewById(R.id.user_item_name);
			holder.bioText = (TextView) itemView.findViewById(R.id.user_item_bio);
			holder.followIcon = (ImageView) itemView.findViewById(R.id.user_item_follow_button);
			holder.followContainer = (FrameLayout) itemView.findViewById(R.id.user_item_follow_button_container);
			// The avatar is sized to 56 × 56.
			holder.avatar.setImageSize(56, 56, true, true);
			holder.followContainer.setOnClickListener(itemClickListener);
			itemView.setOnClickListener(itemClickListener);
			itemView.setTag(R.id.tag_view_holder,holder);
		} else {
			itemView = convertView;
			// A recycled row's holder is read back from its tag. This holds only because every row
			// passed in was created by this method.
			holder = (UserRowHolder)convertView.getTag(R.id.tag_view_holder);
		}
		User user = getUser(position);
		// getWidth() reports 0 until the view has been laid out, so on a fresh row the image is
		// requested for width 0.
		holder.avatar.loadImage(user.getAvatarImageForWidth(holder.avatar.getWidth()), 0);
		holder.nameText.setText(user.getDisplayName());
		holder.bioText.setText(user.getBio());
		// Followed users get the active icon and a green background. Others get the default icon
		// and gray.
		holder.followIcon.setImageResource(user.getFollowing()?R.drawable.mini_follow_active_btn:R.drawable.mini_follow_default_btn);
		holder.followContainer.setBackgroundResource(user.getFollowing()?R.drawable.beme_background_selector_green:R.drawable.beme_background_selector_gray);
		// The user tags are rewritten on every call, because a recycled row may last have shown
		// another user.
		holder.followContainer.setTag(R.id.tag_friendly_user,user);
		itemView.setTag(R.id.tag_friendly_user,user);
		return itemView;
	}
}
