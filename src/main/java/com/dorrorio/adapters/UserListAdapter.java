/*
 * Shows the same user rows as UserBaseAdapter, but for RecyclerView, with UserViewHolder doing the
 * view lookups. Each row and its follow button share one click listener and carry the bound User
 * under tag_friendly_user.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorio.android.R;
import com.dorrorio.model.User;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {
	private List<User> users;
	private View.OnClickListener itemClickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createUserViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createUserViewHolder returns a UserViewHolder for every view
		// type.
		bindUserViewHolder((UserViewHolder)holder,position);
	}

	public UserListAdapter(List<User> users, View.OnClickListener itemClickListener) {
		super();
		this.users = users;
		this.itemClickListener = itemClickListener;
	}

	public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user,parent,false);
		UserViewHolder holder = new UserViewHolder(itemView);
		// The holder goes under the plain view tag, while the user goes under tag_friendly_user,
		// so the two do not collide.
		itemView.setTag(holder);
		holder.avatar.setImageSize(56,56, true,true);
		// Listeners are attached once per holder. Binding only changes the tags they read.
		holder.followContainer.setOnClickListener(itemClickListener);
		itemView.setOnClickListener(itemClickListener);
		return holder;
	}

	public void bindUserViewHolder(UserViewHolder holder, int position) {
		// Positions come from getItemCount, so they stay within users as long as the list is not
		// changed without notifying.
		User user = users.get(position);
		holder.avatar.loadImage(user.getAvatarImageForWidth(holder.avatar.getWidth()), 0);
		holder.nameText.setText(user.getDisplayName());
		holder.bioText.setText(user.getBio());
		holder.followIcon.setImageResource(user.getFollowing()?R.drawable.mini_follow_active_btn: R.drawable.mini_follow_default_btn);
		holder.followContainer.setBackgroundResource(user.getFollowing()?R.drawable.beme_background_selector_green:R.drawable.beme_background_selector_gray);
		// Both tags are rewritten on each bind because recycled holders move between users.
		holder.followContainer.setTag(R.id.tag_friendly_user, user);
		holder.rootView.setTag(R.id.tag_friendly_user, user);
	}

	@Override
	public int getItemCount() {
		return users.size();
	}
}
