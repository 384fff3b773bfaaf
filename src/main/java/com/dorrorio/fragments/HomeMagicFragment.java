/*
 * Runs the home feed screen inside a RebootMainActivity: a vertical RecyclerView of user stack
 * rows from MainFeedAdapter, plus a camera button that opens a preview and two hold-to-record
 * buttons. New rows from HomeFeedStore reach the adapter only in refreshView, and only when the
 * activity marks the feed dirty. Playback state lives in the PlaybackManager singleton: its
 * vertical position and static paused flag are reset or restored on resume, on camera toggles and
 * on magic-button reset. Activity calls go through getRebootActivity, which gives null for any
 * other host. onActivityCreated must run before the lifecycle and click methods that use
 * feedAdapter and layoutManager.
 */
package com.dorrorio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.adapters.MainFeedAdapter;
import com.dorrorio.adapters.SectionType;
import com.dorrorio.adapters.SoftSnapLinearLayoutManager;
import com.dorrorio.android.R;
import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.LocationTracker;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.model.User;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.RefreshUtils;
import com.dorrorio.player.PlaybackManager;

public class HomeMagicFragment extends BaseRefreshFragment implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = HomeMagicFragment.class.getSimpleName();
    RecyclerView recyclerView;
    private MainFeedAdapter feedAdapter;
    private SoftSnapLinearLayoutManager layoutManager;
    private View cameraButton;
    private View magicButtonsContainer;
    private View rearCameraButton;
    private View frontCameraButton;
    /**
     * Set by setFeedLoading and cleared by startCapture.
     */
    boolean loading;
    /**
     * Loaded in onActivityCreated; clearRevealAnimation checks whether it has ended.
     */
    Animation revealAnimation;
    /**
     * Created in onCreateView without a parent; hideUploadingOverlay handles both the attached and
     * the detached case.
     */
    View uploadingOverlay;
    private View menuActionView;
    /**
     * PlaybackManager.paused as it was when the camera button was tapped; written back when the
     * record buttons container is tapped.
     */
    private boolean savedMode = false;

    public static HomeMagicFragment newInstance() {
        Bundle args = new Bundle();

        HomeMagicFragment fragment = new HomeMagicFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in the view the base class returns, which uses getLayoutId.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        cameraButton = view.findViewById(R.id.material_camera_button);
        magicButtonsContainer = view.findViewById(R.id.magic_buttons_container);
        rearCameraButton = view.findViewById(R.id.magic_rear_camera_button);
        frontCameraButton = view.findViewById(R.id.magic_front_camera_button);
        // A plain View that is not added to any layout here.
        uploadingOverlay = new View(getContext());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        RebootMainActivity activity = getRebootActivity();
        // Everything that onPause, onResume and the button handlers use is set up only in this
        // branch, so the fragment expects a RebootMainActivity host.
        if (activity != null) {
            // The adapter gets the window's root view as a parent ViewGroup and shows the user
            // stack section.
            feedAdapter = new MainFeedAdapter(
                    getContext(),
                    (ViewGroup) getActivity().getWindow().getDecorView().getRootView(),
                    SectionType.USERSTACK
            );
            layoutManager = new SoftSnapLinearLayoutManager(getContext(),
                    RecyclerView.VERTICAL,
                    false,
                    0,
                    0
            );

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(feedAdapter);
            cameraButton.setOnClickListener(this);
            magicButtonsContainer.setOnClickListener(this);
            // The record buttons use touch rather than click so that press and release can start
            // and stop recording separately.
            rearCameraButton.setOnTouchListener(this);
            frontCameraButton.setOnTouchListener(this);

            revealAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.magic_horizontal_reveal);
            revealAnimation.setAnimationListener(new RevealAnimationListener(this));
            uploadingOverlay.setVisibility(View.GONE);

            // The feed is loaded only if the activity has not loaded it yet; a later setup reuses
            // what the activity holds.
            if(!activity.isFeedLoaded()) {
                activity.loadFeed();
            }

            // Reactions are fetched here, in onResume and in onPullRefresh; updateActivityBadge
            // reads their unread count.
            ReactionStore.getInstance().fetchReactions(true);

            // Applies any rows marked dirty and redraws the options menu.
            refreshView();

            HomeMagicFragmentPermissions.checkOnActivityCreated(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume later decides whether to resume this adapter or rebuild the players.
        feedAdapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A player of this screen still attached to a view is simply resumed. Otherwise, as when
        // another feed screen made and played its own, playback is reinitialised at the top row,
        // rows are rebound and the feed returns to the top.
        if (PlaybackManager.getInstance().getActivePlayer() != null && PlaybackManager.getInstance().getActivePlayer().getParent() != null
                && PlaybackManager.getInstance().getActivePlayer().getContext() == getContext()) {
            feedAdapter.resume();
        } else {
            PlaybackManager.getInstance().recreatePlayers(getContext());
            PlaybackManager.getInstance().clearRegistry();
            // Index 1 when HomeFeedStore reports discovery enabled, 0 otherwise, the same choice
            // resetMagicButtons makes.
            PlaybackManager.getInstance().setVerticalPosition(HomeFeedStore.getInstance().isDiscoveryEnabled() ? 1 : 0);
            feedAdapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
        }

        // Picks up rows marked dirty while the screen was away.
        refreshView();

        ClipDatabase.getInstance().startUploadService();
        ReactionStore.getInstance().fetchReactions(true);
    }

    @Override
    public void onPullRefresh() {
        RebootMainActivity activity = getRebootActivity();
        if (activity != null) {
            // RefreshUtils state is reset before the feed is reloaded.
            RefreshUtils.reset();

            activity.loadFeed();

            ReactionStore.getInstance().fetchReactions(true);

            ClipDatabase.getInstance().startUploadService();
        }
    }

    public void clearRevealAnimation() {
        // Only an animation still running is cleared from the overlay; a finished one is left
        // alone.
        if (!revealAnimation.hasEnded()) {
            uploadingOverlay.clearAnimation();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, including after refreshView invalidates it, so the
        // badge is redrawn on every refresh.
        menuActionView = menu.findItem(R.id.menu_activity).getActionView();
        if (menuActionView != null) {
            updateActivityBadge();
            // The listener is replaced on each prepare, together with the action view it belongs
            // to.
            menuActionView.setOnClickListener(new ActivityMenuClickListener(this));
        }
    }

    /**
     * Does nothing until onPrepareOptionsMenu has stored the action view.
     */
    public void updateActivityBadge() {
        if (menuActionView != null) {
            TextView activityText = (TextView) menuActionView.findViewById(R.id.menu_activity_text);

            // Example: 3 unread shows "3" in white on the new-badge background; 0 shows "-" in
            // beme_green on the old-badge background.
            if (ReactionStore.getInstance().getUnreadCount() > 0) {
                activityText.setBackgroundResource(R.drawable.action_new_bg);
                activityText.setTextColor(getResources().getColor(R.color.white));
                activityText.setText(Integer.toString(ReactionStore.getInstance().getUnreadCount()));
            } else {
                activityText.setBackgroundResource(R.drawable.action_old_bg);
                activityText.setTextColor(getResources().getColor(R.color.beme_green));
                activityText.setText("-");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the default branch asks the base class; every listed item counts as handled.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_profile:
                ProfileActivity.start(getActivity(), UserPref.get().getUser());
                break;
            case R.id.menu_search:
                PlaybackManager.getInstance().removeVideoPlayers();
                PlaybackManager.getInstance().clearRegistry();
                Analytics.getInstance().trackDiscovery("Action_Bar");
                DiscoveryActivity.start(getContext());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void refreshView() {
        RebootMainActivity activity = getRebootActivity();

        if(activity != null) {
            // After setRows the dirty flag is cleared, so the next call skips setRows until the
            // activity marks the feed dirty again.
            if (activity.isFeedDirty()) {
                feedAdapter.setRows(HomeFeedStore.getInstance().getUserStackRows());
                activity.clearFeedDirty();
            }

            // Invalidating the menu makes onPrepareOptionsMenu run again, which redraws the
            // activity badge.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onRefreshData() {
        RebootMainActivity activity = getRebootActivity();

        // Without the expected host, the refresh indicator is turned off.
        setRefreshing(activity != null ? activity.isRefreshing() : false);
    }

    @Override
    protected boolean shouldShowActionBar() {
        return true;
    }

    private RebootMainActivity getRebootActivity() {
        // isInstance gives false for null, so a detached fragment also gets null.
        return RebootMainActivity.class.isInstance(getActivity())
                ? (RebootMainActivity) getActivity()
                : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press starts recording and release stops it, as does a gesture taken away (cancel); the
        // front button records a short video. Returning true keeps the gesture so ACTION_UP arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startCapture(v == frontCameraButton);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopCapture();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (cameraButton == v) {
            // paused is saved while the camera preview shows and restored when the record
            // buttons are dismissed.
            savedMode = PlaybackManager.paused;
            getRebootActivity().showCameraPreview();
            // The camera button swaps with the record buttons; the container tap below reverses
            // this swap.
            magicButtonsContainer.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
        } else if (magicButtonsContainer == v) {
            // The flag is restored before feedAdapter.resume so that the resume sees the saved
            // value.
            PlaybackManager.paused = savedMode;
            feedAdapter.resume();
            cameraButton.setVisibility(View.VISIBLE);
            magicButtonsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loading flag and asks the activity to record; without the expected host nothing
     * happens.
     */
    public void startCapture(boolean isShortVideo) {
        if(getRebootActivity() != null) {
            loading = false;
            getRebootActivity().startRecording(isShortVideo);
        }
    }

    public void stopCapture() {
        RebootMainActivity activity = getRebootActivity();
        if(activity != null) {
            activity.stopRecording();
        }
    }

    public void setCameraButtonHidden(boolean isHidden) {
        cameraButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Only dismisses the feed adapter's open menu; no rows are reloaded here.
     */
    public void reloadFeed() {
        feedAdapter.dismissMenu();
    }

    /**
     * Stores the flag and rebinds all rows.
     */
    public void setFeedLoading(boolean isLoading) {
        loading = isLoading;
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the screen to idle: camera button shown, record buttons hidden, list and player both
     * at index 1 with discovery enabled or 0 without, then a feed reset is posted.
     */
    public void resetMagicButtons() {
        cameraButton.setVisibility(View.VISIBLE);
        magicButtonsContainer.setVisibility(View.GONE);
        layoutManager.scrollToPosition(HomeFeedStore.getInstance().isDiscoveryEnabled() ? 1 : 0);
        // The inverted test gives the same index as the line above.
        PlaybackManager.getInstance().setVerticalPosition(!HomeFeedStore.getInstance().isDiscoveryEnabled() ? 0 : 1);
        postCameraReset();
    }

    public void postCameraReset() {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread. The runnable runs after the current message.
        new Handler().post(new ResetFeedRunnable(this));
    }

    /**
     * True while either the camera button or the record buttons are showing.
     */
    public boolean isMagicVisible() {
        return cameraButton.getVisibility() == View.VISIBLE
                || magicButtonsContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The parent is read before removeView because removing the overlay clears its parent. The
     * parent's uploading text is hidden along with the overlay.
     */
    final void hideUploadingOverlay() {
        uploadingOverlay.setVisibility(View.GONE);
        if (uploadingOverlay.getParent() != null) {
            ViewGroup parent = (ViewGroup) uploadingOverlay.getParent();
            parent.findViewById(R.id.stack_uploading_text).setVisibility(View.GONE);
            parent.removeView(uploadingOverlay);
        }
    }

    /**
     * Tells the user's strip on screen that the given number of stacks came before its trailing
     * spacer. Its bound cards stay as they are, the playing one among them.
     */
    public void refreshStrip(long userId, int added) {
        // Only rows currently laid out as children are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView strip = (RecyclerView) recyclerView.getChildAt(i).findViewById(R.id.stack_horizontal_recycler);
            View userMeta = recyclerView.getChildAt(i).findViewById(R.id.stack_user_meta_container);
            // A row matches when it has a horizontal strip and its user meta view holds a User
            // whose id equals userId; instanceof also rejects a null tag.
            if (strip != null && userMeta != null && userMeta.getTag() instanceof User && ((User) userMeta.getTag()).getId() == userId) {
                // The insert is placed before the trailing spacer. With 10 items now and 2 added,
                // positions 7 and 8 are reported, and the spacer stays at 9.
                strip.getAdapter().notifyItemRangeInserted(strip.getAdapter().getItemCount() - 1 - added, added);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_magic_screen;
    }

    @Override
    public String getScreenName() {
        return "home_reboot";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class sees the result before the permissions helper handles it.
        HomeMagicFragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Gives the adapter the host activity, then runs the permission checks that follow camera
     * attachment.
     */
    public void attachCameraState() {
        feedAdapter.setActivity(getRebootActivity());
        HomeMagicFragmentPermissions.checkAfterCameraAttached(this);
    }

    /**
     * Connects the LocationTracker singleton; that is all the method does.
     */
    public void stopPreview() {
        LocationTracker.getInstance().connect();
    }
}
