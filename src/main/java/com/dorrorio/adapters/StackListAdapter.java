/*
 * Feeds one horizontal strip of stack preview cards to a RecyclerView, with a spacer item before
 * the stacks and another after them. setData must run before the strip is attached, since it
 * supplies the stack list, user, row position and the shared FeedRowHolder header views that every
 * bind reads. Binding a card sets its preview, registers it with PlaybackManager, and on the last
 * stack asks HomeFeedStore to load more for the user. bindStackDetails and bindChannels fill the
 * shared header (location, time, reaction thumbnails, channel tag button) for one stack.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.LocationFormatter;
import com.dorrorio.views.BemeImageView;

import java.util.List;

public class StackListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<Stack> stacks;
	private User user;
	/**
	 * Index of this strip in the outer feed, handed to PlaybackManager.registerCell with each
	 * card.
	 */
	private int rowPosition;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Width of each spacer item, and the margin subtracted twice from screen width when sizing the
	 * reactions container.
	 */
	private int edgeSpacing;
	/**
	 * Header views shared by the whole strip. They are set in setData and written by
	 * bindStackViewHolder, bindStackDetails and bindChannels.
	 */
	private FeedRowHolder detailViews;

	/**
	 * Delegates to createStackViewHolder, so the view type alone picks the item layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStackViewHolder(parent,viewType);
	}

	/**
	 * The cast holds because createStackViewHolder returns UserStackViewHolder for every type, spacers
	 * included.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStackViewHolder((UserStackViewHolder)holder,position);
	}

	/**
	 * stacks stays null until setData, and getItemCount reads it, so setData has to come before
	 * the first layout.
	 */
	public StackListAdapter(Context context,int itemWidth, int itemHeight, int edgeSpacing) {
		this.context = context;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.edgeSpacing = edgeSpacing;
	}

	public UserStackViewHolder createStackViewHolder(ViewGroup parent, int viewType) {
		UserStackViewHolder holder;
		// Spacer items are a vertical LinearLayout holding one edgeSpacing × itemHeight view. They
		// are still wrapped in UserStackViewHolder, whose lookups then find nothing, so binding
		// must skip non-STACK positions.
		if (viewType != ItemViewType.STACK.ordinal()) {
			LinearLayout container = new LinearLayout(parent.getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			View spacer = new View(parent.getContext());
			spacer.setLayoutParams(new LinearLayout.LayoutParams(edgeSpacing,this.itemHeight));
			container.addView(spacer);
			if (viewType == ItemViewType.STRIPE_SPACER.ordinal()) {
				spacer.setBackgroundResource(R.drawable.beme_stripes_background);
			}
			holder = new UserStackViewHolder(container);
		} else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_user_stack,parent,false);
			holder = new UserStackViewHolder(itemView);
			itemView.setTag(holder);
			// The video and overlay containers each get their own itemWidth × itemHeight params,
			// so the card size is set here rather than in the layout.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth,itemHeight);
			holder.videoContainer.setLayoutParams(layoutParams);
			layoutParams = new FrameLayout.LayoutParams(itemWidth,itemHeight);
			holder.overlayContainer.setLayoutParams(layoutParams);
			// The 2 px padding on every side leaves an image 4 px smaller in each direction, e.g.
			// a 200 × 300 card gets a 196 × 296 image.
			holder.previewImage.setPadding(2,2,2,2);
			holder.previewImage.setImageSize(itemWidth - 4, itemHeight - 4, true, false);
		}
		return holder;
	}

	public void bindStackViewHolder(UserStackViewHolder holder, int position) {
		if (getItemViewType(position) == ItemViewType.STACK.ordinal()) {
			// Position 0 is the stripe spacer, so stack positions are shifted by one: position 1
			// reads stacks[0].
			Stack stack = stacks.get(position - 1);
			// Holders are recycled from cards that may have played, so progress is reset before
			// each bind.
			holder.playbackProgress.setProgress(0.0f);
			// A preview URL wins over the first clip's local file. With neither, the image view is
			// left as it was.
			if (stack.getPreviewImage() != null) {
				Log.d("##############", "Setting preview image from Stack Field");
				holder.previewImage.setImageUrl(stack.getPreviewImage());
			} else if (stack.getClips() != null && stack.getClips().size() > 0) {
				Log.d("##############", "Setting preview image from Local File Path");
				holder.previewImage.setImageFile(stack.getClips().get(0).getLocalFilePath());
			}
			// The container carries its stack, so code holding only the container can recover
			// which stack it shows.
			holder.videoContainer.setTag(stack);
			PlaybackManager playbackManager = PlaybackManager.getInstance();
			// While a card of this strip plays, the shared header shows its stack's details
			// (bindStackDetails), so the reaction slots are cleared only when none plays.
			if (playbackManager.getActivePlayer() == null || detailViews.horizontalRecycler.findContainingItemView(playbackManager.getActivePlayer()) == null) {
				// The loop stops before the last child, which bindStackDetails uses as a striped
				// filler, not a reaction slot. Child 0 of each slot is the thumbnail and child 1
				// the video marker.
				for (int i = 0; i < detailViews.reactionsContainer.getChildCount() - 1; i++) {
					FrameLayout reactionLayout = (FrameLayout) detailViews.reactionsContainer.getChildAt(i);
					((BemeImageView) reactionLayout.getChildAt(0)).clearImage();
					reactionLayout.getChildAt(1).setVisibility(View.GONE);
				}
			}
			playbackManager.registerCell(holder.videoContainer, rowPosition, position, detailViews.horizontalRecycler);
		}
		// The last stack card sits at position stacks.size() (5 stacks: cards 1–5, spacer 6), so
		// binding it triggers loadMore. With an empty list, binding the stripe spacer at 0 does
		// the same.
		if (position == stacks.size()) {
			HomeFeedStore.getInstance().loadMore(user.getId());
		}
	}

	public void bindStackDetails(Stack stack) {
		detailViews.userLocationText.setText(LocationFormatter.getLocationText(context,stack));
		detailViews.timeSinceText.setText(stack.getCreatedAtString());
		detailViews.kebobContainer.setTag(R.id.tag_stack,stack);
		detailViews.kebobContainer.setTag(R.id.tag_user,user);
		// Each switcher advances only when its wanted child is next, so calling this again does
		// not flip it back.
		if (detailViews.createReactionSwitcher.getNextView().getId() == R.id.stack_create_reaction_button_container) {
			detailViews.createReactionSwitcher.showNext();
		}
		detailViews.createReactionSwitcher.setTag(R.id.tag_reaction_stack, stack);
		if (detailViews.reactButtonSwitcher.getNextView().getId() == R.id.stack_reactions_container) {
			detailViews.reactButtonSwitcher.showNext();
		}
		List<Stack.ActivitySummary> reactions = stack.getActivitySummary();
		// The container is tagged with the stack only when it has reactions. Otherwise the tag is
		// cleared, so a reader of the tag sees null for a reaction-less stack.
		if (reactions != null && reactions.size() > 0) {
			detailViews.reactionsContainer.setTag(stack);
		} else {
			detailViews.reactionsContainer.setTag(null);
		}

		if (reactions != null) {
			Log.d("##############", "Activated with " + reactions.size() + " reactions");
		} else {
			Log.d("##############", "Activated with null reaction");
		}

		// Slot i shows reaction i while one exists, and leftover slots are cleared and hidden.
		// Example: 2 reactions and 5 children show slots 0–1, hide 2–3, and leave child 4 as the
		// striped filler.
		for (int i = 0; i < detailViews.reactionsContainer.getChildCount() - 1; i++) {
			FrameLayout reactionLayout = (FrameLayout) detailViews.reactionsContainer.getChildAt(i);
			BemeImageView thumbnail = (BemeImageView) reactionLayout.getChildAt(0);
			if (reactions != null && i < reactions.size()) {
				reactionLayout.setVisibility(View.VISIBLE);
				thumbnail.setVisibility(View.VISIBLE);

				// A thumbnail URL is preferred over raw thumbnail bytes. Child 1 is shown only for
				// the "reaction_video" type.
				if (reactions.get(i).getThumbnail() != null) {
					thumbnail.loadImage(reactions.get(i).getThumbnail(),0);
				} else if (reactions.get(i).getThumbnailBytes() != null) {
					thumbnail.setImageBytes(reactions.get(i).getThumbnailBytes(),0f);
				}
				if ("reaction_video".equals(reactions.get(i).getType())) {
					reactionLayout.getChildAt(1).setVisibility(View.VISIBLE);
				} else {
					reactionLayout.getChildAt(1).setVisibility(View.GONE);
				}
			} else {
				thumbnail.clearImage();
				reactionLayout.setVisibility(View.GONE);
				thumbnail.setVisibility(View.GONE);
				reactionLayout.getChildAt(1).setVisibility(View.GONE);
			}
		}
		detailViews.reactionsContainer.getChildAt(detailViews.reactionsContainer.getChildCount() - 1).setBackgroundResource(R.drawable.beme_stripes_background);
		// There are three cases. A stack with channels gets a gray button with up to three icons.
		// The user's own stack without channels gets a purple button showing only child 3 as the
		// add label. Otherwise the button hides and the reactions container widens.
		if (stack.getChannels() != null && stack.getChannels().size() > 0 ) {
			detailViews.tagButton.setVisibility(View.VISIBLE);
			detailViews.tagButton.setBackgroundResource(R.drawable.beme_background_selector_gray);
			// Example: screen 1080, edgeSpacing 24 and channel_button 120 give 1080 - (48 + 120) =
			// 912. The float sum is truncated once, after adding.
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - (int)(edgeSpacing * 2 + context.getResources().getDimension(R.dimen.channel_button));
			for (int i = 0; i < ((ViewGroup) detailViews.tagButton).getChildCount(); i++) {
				// Icons stop at three even with more channels, and child 3 stays hidden in this
				// branch.
				if (i < stack.getChannels().size() && i < 3) {
					((TextView) ((ViewGroup) detailViews.tagButton).getChildAt(i)).setText(AppUtils.unescapeJavaString(stack.getChannels().get(i).getIcon()));
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.GONE);
				}
			}
		} else if (UserPref.get().isMe(stack.getUserId())) {
			detailViews.tagButton.setVisibility(View.VISIBLE);
			detailViews.tagButton.setBackgroundResource(R.drawable.beme_button_selector_purple);
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - (int)(edgeSpacing * 2 + context.getResources().getDimension(R.dimen.channel_button));
			for (int i = 0; i < ((ViewGroup) detailViews.tagButton).getChildCount(); i++) {
				if (i == 3) {
					((TextView) ((ViewGroup) detailViews.tagButton).getChildAt(i)).setText(R.string.channels_add_button);
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.GONE);
				}
			}
		} else {
			detailViews.tagButton.setVisibility(View.GONE);
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - edgeSpacing * 2;
		}
		detailViews.tagButton.setTag(stack);
		// The loading indicator is cleared only when the context is a RebootMainActivity.
		RebootMainActivity hostActivity = getHostActivity();
		if (hostActivity != null) {
			hostActivity.setLoading(false);
		}
	}

	/**
	 * Repeats only the tag-button part of bindStackDetails without touching the reactions or text.
	 * Any change to one copy's branches has to be made in the other.
	 */
	public void bindChannels(Stack stack) {
		if (stack.getChannels() != null && stack.getChannels().size() > 0 ) {
			detailViews.tagButton.setVisibility(View.VISIBLE);
			detailViews.tagButton.setBackgroundResource(R.drawable.beme_background_selector_gray);
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - (int)(edgeSpacing * 2 + context.getResources().getDimension(R.dimen.channel_button));
			for (int i = 0; i < ((ViewGroup) detailViews.tagButton).getChildCount(); i++) {
				if (i < stack.getChannels().size() && i < 3) {
					((TextView) ((ViewGroup) detailViews.tagButton).getChildAt(i)).setText(AppUtils.unescapeJavaString(stack.getChannels().get(i).getIcon()));
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.GONE);
				}
			}
		} else if (UserPref.get().isMe(stack.getUserId())) {
			detailViews.tagButton.setVisibility(View.VISIBLE);
			detailViews.tagButton.setBackgroundResource(R.drawable.beme_button_selector_purple);
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - (int)(edgeSpacing * 2 + context.getResources().getDimension(R.dimen.channel_button));
			for (int i = 0; i < ((ViewGroup) detailViews.tagButton).getChildCount(); i++) {
				if (i == 3) {
					((TextView) ((ViewGroup) detailViews.tagButton).getChildAt(i)).setText(R.string.channels_add_button);
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					((ViewGroup) detailViews.tagButton).getChildAt(i).setVisibility(View.GONE);
				}
			}
		} else {
			detailViews.tagButton.setVisibility(View.GONE);
			detailViews.reactionsContainer.getLayoutParams().width = AppUtils.getScreenWidth(context) - edgeSpacing * 2;
		}
		detailViews.tagButton.setTag(stack);
	}

	/**
	 * Example: 3 stacks give 5 items, with the stripe spacer at 0, stacks at 1–3 and the plain
	 * spacer at 4.
	 */
	@Override
	public int getItemCount() {
		// Extra spacers at each end of the range.
		return stacks.size() + 2;
	}

	/**
	 * View types come from ItemViewType ordinals, and createStackViewHolder compares against the same
	 * ordinals.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ItemViewType.STRIPE_SPACER.ordinal();
		}
		// With an empty list, position 0 is the stripe spacer and position 1 the plain one.
		if (position == stacks.size() + 1) {
			return ItemViewType.PLAIN_SPACER.ordinal();
		}
		return ItemViewType.STACK.ordinal();
	}

	/**
	 * The caller's list is kept by reference, and notifyDataSetChanged rebinds every item against
	 * the new data and header views.
	 */
	public void setData(List<Stack> stacks, User user, int position, FeedRowHolder detailViews) {
		this.stacks = stacks;
		this.user = user;
		rowPosition = position;
		this.detailViews = detailViews;
		notifyDataSetChanged();
	}

	/**
	 * Returns null for any other context, so callers must check before use.
	 */
	private RebootMainActivity getHostActivity() {
		return RebootMainActivity.class.isInstance(context)?(RebootMainActivity)context:null;
	}

}
