/*
 * Shows one stack taken from its StackDetailsActivity host: author details, location and age, an
 * HLS video player, a row of reaction thumbnails and a tag button for the stack's channels. Views
 * are found in onCreateView and filled in onActivityCreated, and onResume redoes the tag button;
 * each step that needs the stack does nothing when the host is another activity. Taps go through
 * one onClick, and the react button's touches feed the shared PlaybackManager. The options menu
 * opens report or delete dialogs whose tasks run on this fragment's single-thread executor, and
 * the paused flag keeps taps, lifecycle and player events in step.
 */
package com.dorrorio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorrorio.activities.ChannelFeedActivity;
import com.dorrorio.activities.ChannelListActivity;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.StackDetailsActivity;
import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.player.ExoPlayerView;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.LocationFormatter;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.utils.UiMessages;
import com.dorrorio.utils.VideoUrls;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.PlaybackProgress;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private View userMetaContainer;
    private TextView usernameText;
    private FrameLayout videoContainer;
    /**
     * Package-private so VideoPlaybackListener can push each progress value into it.
     */
    PlaybackProgress playbackProgress;
    private TextView locationText;
    private TextView timeSinceText;
    private BemeImageView userImage;
    private BemeImageView previewImage;
    private LinearLayout reactionsContainer;
    /**
     * Handled by onTouch rather than onClick, so press and release can each drive PlaybackManager.
     */
    private View reactButton;
    private ViewSwitcher createReactionSwitcher;
    private ViewSwitcher reactionsSwitcher;
    /**
     * A ViewGroup whose first three children show channel icons and whose fourth shows the
     * add-channel label; the code casts it and indexes these children.
     */
    private View tagButton;
    /**
     * Package-private because the report and delete dialog callbacks queue their tasks on it. It
     * is created only in onActivityCreated, and only with a StackDetailsActivity host. onDestroy
     * shuts it down; tasks already queued still run.
     */
    ExecutorService executor;
    /**
     * Created by initVideoPlayer, so null until onActivityCreated runs with a stack host. onPause
     * checks for that, and VideoPlaybackListener reaches this field directly.
     */
    ExoPlayerView videoPlayer;
    /**
     * True while playback is stopped by a tap, by onPause or by the video ending. onClick flips
     * it, so it has to match the player's real state for a tap to pause or resume as expected.
     */
    boolean paused = false;

    /**
     * The stack comes from the host activity rather than the arguments, so the bundle stays empty.
     */
    public static StackDetailsFragment newInstance() {
        StackDetailsFragment fragment = new StackDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stack_details, container, false);

        userMetaContainer = view.findViewById(R.id.stack_detail_user_meta_container);
        usernameText = (TextView) view.findViewById(R.id.stack_detail_username_text);
        locationText = (TextView) view.findViewById(R.id.stack_detail_location_text);
        timeSinceText = (TextView) view.findViewById(R.id.stack_detail_time_since_text);
        videoContainer = (FrameLayout) view.findViewById(R.id.stack_detail_video_container);
        playbackProgress = (PlaybackProgress) view.findViewById(R.id.stack_detail_playback_video_progress);
        userImage = (BemeImageView) view.findViewById(R.id.stack_detail_user_image);
        previewImage = (BemeImageView) view.findViewById(R.id.stack_detail_preview_image);
        reactionsContainer = (LinearLayout) view.findViewById(R.id.stack_detail_reactions_container);
        reactButton = view.findViewById(R.id.stack_details_react_button);
        createReactionSwitcher = (ViewSwitcher) view.findViewById(R.id.stack_details_create_reaction_switcher);
        reactionsSwitcher = (ViewSwitcher) view.findViewById(R.id.stack_details_reactions_switcher);
        tagButton = view.findViewById(R.id.stack_detail_tag_button);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and offer the report or delete item.
        setHasOptionsMenu(true);


        StackDetailsActivity activity = getStackDetailsActivity();
        if (activity != null) {
            // The stack is read without a null check; the code below assumes the host already
            // holds one.
            Stack stack = activity.getStack();
            // The player must exist before setSource and resume below, which use the field this
            // call sets.
            initVideoPlayer(stack);

            usernameText.setText(stack.getUser().getDisplayName());
            locationText.setText(LocationFormatter.getLocationText(getContext(), stack));
            timeSinceText.setText(stack.getCreatedAtString());
            userImage.setImageSize(50, 50, true, true);

            userImage.loadImage(stack.getUser().getAvatarImageForWidth(userImage.getWidth()), 0);
            previewImage.setImageSize(300, 400, false, false);
            previewImage.setImageUrl(stack.getPreviewImage());

            // The author is stored as the container's tag so onClick can read it back to open the
            // profile.
            userMetaContainer.setTag(stack.getUser());
            userMetaContainer.setOnClickListener(this);
            reactionsContainer.setOnClickListener(this);
            reactButton.setOnTouchListener(this);

            String hlsUrl = VideoUrls.buildHlsUrl(stack);
            videoPlayer.setSource(hlsUrl);
            // Playback starts at once while paused is still false, so the first tap on the player
            // pauses it.
            videoPlayer.resume();

            createReactionSwitcher.setOnClickListener(this);

            // Three cases. A stack with channels gets the gray button showing up to three channel
            // icons in children 0 to 2, with every other child hidden. A channelless stack of the
            // signed-in user gets the purple button showing only child 3 as the add label. Anyone
            // else's channelless stack hides the button. E.g. five channels show the first three
            // icons and hide child 3. A non-null but empty list counts as no channels.
            if (stack.getChannels() != null && stack.getChannels().size() > 0) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setBackgroundResource(R.drawable.beme_background_selector_gray);
                for (int i = 0; i < ((ViewGroup) tagButton).getChildCount(); i++) {
                    if (i < stack.getChannels().size() && i < 3) {
                        ((TextView) ((ViewGroup) tagButton).getChildAt(i)).setText(AppUtils.unescapeJavaString(stack.getChannels().get(i).getIcon()));
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else if (UserPref.get().isMe(stack.getUserId())) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setBackgroundResource(R.drawable.beme_button_selector_purple);
                for (int i = 0; i < ((ViewGroup) tagButton).getChildCount(); i++) {
                    if (i == 3) {
                        ((TextView) ((ViewGroup) tagButton).getChildAt(i)).setText(R.string.channels_add_button);
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else {
                tagButton.setVisibility(View.GONE);
            }
            // Set in every branch, even while the button is hidden.
            tagButton.setOnClickListener(this);

            // With one thread, a report and a delete confirmed in turn are sent in that order,
            // never at once.
            executor = Executors.newSingleThreadExecutor();
        }

        // Called even without a stack host; refreshView checks the host itself.
        refreshView();
    }

    /**
     * Builds the player to fill the video container and inserts it at index 0, beneath any views
     * already in the container, until onVideoReady brings it to the front. Its listener writes
     * progress and completion back into this fragment, and taps on it toggle pause in onClick.
     */
    private void initVideoPlayer(Stack stack) {
        videoPlayer = new ExoPlayerView(getContext(), 300);
        videoPlayer.setPadding(2, 2, 2, 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayer.setLayoutParams(params);
        videoPlayer.setListener(new VideoPlaybackListener(this));
        videoPlayer.setOnClickListener(this);
        videoContainer.addView(videoPlayer, 0);
    }

    @Override
    public void onResume() {
        // The video is not resumed here; after onPause has paused it, a tap on the player starts
        // it again.
        super.onResume();

        StackDetailsActivity activity = getStackDetailsActivity();
        if (activity != null) {
            Stack stack = activity.getStack();

            // Re-applies the tag button on every resume, so channel changes made on another screen
            // show on return. As in onActivityCreated, an empty channel list counts as no
            // channels.
            if (stack.getChannels() != null && stack.getChannels().size() > 0) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setBackgroundResource(R.drawable.beme_background_selector_gray);
                for (int i = 0; i < ((ViewGroup) tagButton).getChildCount(); i++) {
                    if (i < stack.getChannels().size() && i < 3) {
                        ((TextView) ((ViewGroup) tagButton).getChildAt(i))
                                .setText(AppUtils.unescapeJavaString(stack.getChannels().get(i).getIcon()));
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.VISIBLE);
                    } else
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.GONE);
                }
            } else if (UserPref.get().isMe(stack.getUserId())) {
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setBackgroundResource(R.drawable.beme_button_selector_purple);
                for (int i = 0; i < ((ViewGroup) tagButton).getChildCount(); i++) {
                    if (i == 3) {
                        ((TextView) ((ViewGroup) tagButton).getChildAt(i)).setText(R.string.channels_add_button);
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.VISIBLE);
                    } else
                        ((ViewGroup) tagButton).getChildAt(i).setVisibility(View.GONE);
                }
            } else
                tagButton.setVisibility(View.GONE);

            tagButton.setOnClickListener(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag skips a second pause when a tap or the video's end already paused it, and
        // leaves paused true so the next tap resumes.
        if (!paused && videoPlayer != null) {
            paused = true;
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A report or delete already confirmed still runs; the thread ends after it.
        if (executor != null) {
            executor.shutdown();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View.OnClickListener Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (view == userMetaContainer) {
            // The tag is the author set in onActivityCreated.
            ProfileActivity.start(getContext(), (User) view.getTag());
        }
        if (view == videoPlayer) {
            // The flag flips first and the player follows it: e.g. while playing, paused goes from
            // false to true and the player pauses.
            paused = !paused;
            if (paused) {
                videoPlayer.pause();
            } else {
                videoPlayer.resume();
            }
        }
        if (view == reactionsContainer && getStackDetailsActivity() != null) {
            Stack stack = getStackDetailsActivity().getStack();
            StackReactionsPagerActivity.start(getContext(), stack.getId(), stack.getUserId());
        }
        if (view == createReactionSwitcher && getStackDetailsActivity() != null) {
            // PlaybackManager gets the window's root view, the stack, the tapped switcher, the
            // image in the first reaction slot, the reactions switcher and the player. A true
            // result hides the tag button. A false one shows it again only in the cases where
            // onActivityCreated shows it, and otherwise leaves its visibility as is.
            if (PlaybackManager.getInstance().handleReaction((ViewGroup) getActivity().getWindow().getDecorView().getRootView(),
                    getStackDetailsActivity().getStack(),
                    (ViewSwitcher) view,
                    ((BemeImageView) ((ViewGroup) reactionsContainer.getChildAt(0)).getChildAt(0)),
                    reactionsSwitcher, videoPlayer)) {
                tagButton.setVisibility(View.GONE);
            } else if ((getStackDetailsActivity().getStack().getChannels() != null
                    && getStackDetailsActivity().getStack().getChannels().size() > 0)
                    || UserPref.get().isMe(getStackDetailsActivity().getStack().getUserId())) {
                tagButton.setVisibility(View.VISIBLE);
            }
        } else if (view == tagButton && getStackDetailsActivity() != null) {
            Stack stack = getStackDetailsActivity().getStack();
            // With channels, their ids go to the feed manager before the channel feed opens;
            // without channels, the channel list opens for this stack and its author.
            if (stack.getChannels() != null && stack.getChannels().size() > 0) {
                // Lists.transform gives a lazy view, which newArrayList copies into a list of
                // Integer ids, e.g. channels with ids 4 and 9 give [4, 9].
                FeedManager.getInstance().loadFeed(com.google.common.collect.Lists.newArrayList(com.google.common.collect.Lists.transform(stack.getChannels(), new ChannelIdMapper(this))));
                ChannelFeedActivity.start(getContext(), stack.getUserId(), stack.getId());
            } else {
                ChannelListActivity.start(getActivity(), stack.getId(), stack.getUser().getId());
            }

        }
    }

    //respond to the user's gestures
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // let the detector interpret the action
        PlaybackManager.getInstance().getGestureDetector().onTouchEvent(ev);
        // Every event first goes to the shared gesture detector. Release restores the normal green
        // and cancels gestures; press shows the lighter shade and starts touch handling for this
        // button. Returning true keeps the rest of each touch sequence coming to this listener.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundColor(getContext().getResources().getColor(R.color.beme_green));
            PlaybackManager.getInstance().cancelGestures();
            Log.d("###########", "ActionUp");
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(getContext().getResources().getColor(R.color.main_green_50));
            PlaybackManager.getInstance().handleTouch(v);
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Menu Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host's isOwnStack picks which of two menus is inflated; other hosts get no items.
        if (getStackDetailsActivity() != null) inflater.inflate((getStackDetailsActivity().isOwnStack() ? R.menu.menu_stack_details_self : R.menu.menu_stack_details), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a stack host, the base class handles every item.
        if (getStackDetailsActivity() == null) return super.onOptionsItemSelected(item);
        boolean handled;
        // Captured now and kept by the dialog callbacks, whose toasts later use it even if the
        // fragment has since been detached.
        final Context context = getContext();
        final Stack stack = getStackDetailsActivity().getStack();
        final User user = stack.getUser();

        switch (item.getItemId()) {
            case R.id.menu_report_stack:
                // Confirming queues a ReportStackTask on the executor, naming the stack's author.
                UiMessages.showReportStackDialog(context, user, new ReportStackDialogCallback(this, stack, user, context));
                handled = true;
                break;

            case R.id.menu_delete_stack:
                // Confirming clears the local video and queues a DeleteStackTask on the executor.
                UiMessages.showDeleteStackDialog(getContext(), new DeleteStackDialogCallback(this, stack, context));
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void updateProgressOverlay() {
    }

    @Override
    public String getAnalyticsName() {
        return "stack_details";
    }

    private StackDetailsActivity getStackDetailsActivity() {
        return (StackDetailsActivity.class.isInstance(getActivity()) ? (StackDetailsActivity) getActivity() : null);
    }

    @Override
    public void refreshView() {
        // Fills the reaction slots from the reaction store for the current stack. Slot i shows
        // reaction i, with its image from temporary local bytes when present and otherwise loaded
        // for the slot's width in dp. Child 1 of a slot shows only for video reactions.
        StackDetailsActivity activity = getStackDetailsActivity();
        if (activity != null) {
            List<Reaction> reactions = ReactionStore.getInstance().getReactions(activity.getStack().getId());

            float density = getResources().getDisplayMetrics().density;

            // The container's last child is left out, so with four children three slots are
            // filled; e.g. two reactions show slots 0 and 1 and hide slot 2 with both its
            // children.
            for (int i = 0; i < reactionsContainer.getChildCount() - 1; i++) {
                FrameLayout reactionView = (FrameLayout) reactionsContainer.getChildAt(i);
                BemeImageView imageView = (BemeImageView) reactionView.getChildAt(0);

                if (i < reactions.size()) {
                    reactionView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);

                    if (reactions.get(i).getTempLocalBytes() != null) {
                        imageView.setImageBytes(reactions.get(i).getTempLocalBytes(), 0.0F);
                    } else {
                        // Dividing the pixel width by the screen density converts it to dp, e.g.
                        // 150 px at density 2.0 gives 75.
                        imageView.loadImage(reactions.get(i).getImageForWidth(0, (int) (imageView.getWidth() / density)),
                                0);
                    }
                    if ("video".equals(reactions.get(i).getType()))
                        reactionView.getChildAt(1).setVisibility(View.VISIBLE);
                    else
                        reactionView.getChildAt(1).setVisibility(View.GONE);
                } else {
                    reactionView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    reactionView.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }
}
