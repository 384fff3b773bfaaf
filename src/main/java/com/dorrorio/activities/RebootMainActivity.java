package com.dorrorio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorrorio.android.R;
import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.ClipRecord;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.clips.ShutterSource;
import com.dorrorio.clips.SoundPlayer;
import com.dorrorio.fragments.HomeMagicFragment;
import com.dorrorio.model.ResponseAuth;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.model.ResponseUsersProfile;
import com.dorrorio.model.Stack;
import com.dorrorio.model.event.DiscoveryListEvent;
import com.dorrorio.model.event.ReactionListEvent;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.InstallRequest;
import com.dorrorio.request.UserRequest;
import com.dorrorio.utils.ApplicationData;
import com.dorrorio.utils.UiMessages;
import com.dorrorio.utils.VideoRecordingHelper;
import com.squareup.otto.Subscribe;

/**
 * The launcher and home screen: the home feed of HomeMagicFragment, whose data the retained
 * MeFeedFragment loads, over the clip recorder of SensorRecordingActivity. A first start installs
 * the app with the server and loads the signed-in user; the feed loads after that.
 */
public class RebootMainActivity extends SensorRecordingActivity {

    private static final String TAG = RebootMainActivity.class.getSimpleName();

    /**
     * Read by MeFeedCallback: pending uploads are shown first, as the user's own row.
     */
    boolean includePendingClips = true;

    private MeFeedFragment meFeedFragment;
    /**
     * Set when the store holds feed rows the fragment has not shown yet. A new screen starts dirty,
     * so it shows the rows already loaded.
     */
    private boolean feedDirty = true;
    /**
     * A feed load asked for before the sign-in ended; it runs once the user is loaded.
     */
    private boolean feedRequested;
    private boolean signingIn;
    /**
     * True from a feed load until the first stack of the feed is bound.
     */
    private boolean loading;
    private boolean reactionShowing;
    private boolean cameraAttached;
    /**
     * What started the current recording; the proximity sensor unless a button did.
     */
    private ShutterSource shutterSource = ShutterSource.Proximity;
    /**
     * The last recording saved a clip, so the feed reloads to show it.
     */
    private boolean clipSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        meFeedFragment = (MeFeedFragment) fm.findFragmentByTag(MeFeedFragment.TAG);
        if (meFeedFragment == null) {
            meFeedFragment = MeFeedFragment.newInstance();
            // Added at once, so every feed answer finds this activity through it.
            fm.beginTransaction().add(meFeedFragment, MeFeedFragment.TAG).commitNow();
        }
        if (fm.findFragmentByTag(HomeMagicFragment.TAG) == null) {
            fm.beginTransaction()
                    .add(R.id.main_content_layout, HomeMagicFragment.newInstance(), HomeMagicFragment.TAG)
                    .commit();
        }

        initRecorder();

        if (!isSignedIn()) {
            signIn();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The feed fragment has its adapter from here on. The reaction camera is bound to this
        // screen once.
        HomeMagicFragment feedFragment = getFeedFragment();
        if (!cameraAttached && feedFragment != null) {
            feedFragment.attachCameraState();
            cameraAttached = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getBus().register(this);
    }

    @Override
    protected void onPause() {
        // A button recording ends when the screen goes, since its release can no longer arrive.
        if (fromUser) {
            stopRecording();
        }
        ApplicationData.getBus().unregister(this);
        super.onPause();
    }

    /* Sign-in */

    private boolean isSignedIn() {
        return InstallationPref.get().hasInstallation() && UserPref.get().getUser() != null;
    }

    /**
     * Installs the app with the server when it has no auth yet, then loads the signed-in user.
     * A sign-in already running is left to finish.
     */
    void signIn() {
        if (signingIn) {
            return;
        }
        signingIn = true;
        updateLoadingState();
        if (!InstallationPref.get().hasInstallation()) {
            // The install call is the one request sent unsigned: there is no secret yet.
            ApiClient.getInstance().execute(new InstallRequest(), false,
                    new InstallCallback(this, ResponseAuth.class));
        } else {
            loadCurrentUser();
        }
    }

    void loadCurrentUser() {
        ApiClient.getInstance().execute(new UserRequest(null),
                new CurrentUserCallback(this, ResponseUsersProfile.class));
    }

    void onSignedIn() {
        signingIn = false;
        // The badge's first fetch waited for the sign-in.
        ReactionStore.getInstance().fetchReactions(true);
        if (feedRequested) {
            feedRequested = false;
            loadFeed();
        }
        updateLoadingState();
    }

    /**
     * The next feed load, such as a pull to refresh, tries again.
     */
    void onSignInFailed() {
        signingIn = false;
        UiMessages.showToast(R.string.no_connectivity);
        updateLoadingState();
    }

    /* Feed */

    public boolean isFeedLoaded() {
        return meFeedFragment.isFeedLoaded();
    }

    public void loadFeed() {
        if (!isSignedIn()) {
            feedRequested = true;
            signIn();
            return;
        }
        loading = true;
        meFeedFragment.loadFeed();
    }

    public boolean isFeedDirty() {
        return feedDirty;
    }

    public void clearFeedDirty() {
        feedDirty = false;
    }

    public boolean isRefreshing() {
        return signingIn || meFeedFragment.isFeedLoading();
    }

    /**
     * The feed rows are in the store: the fragment shows them on this refresh.
     */
    public void onFeedReady() {
        meFeedFragment.resetFeedReady();
        feedDirty = true;
        refresh();
    }

    /**
     * Shows or hides the fragment's refresh spinner.
     */
    public void updateLoadingState() {
        HomeMagicFragment feedFragment = getFeedFragment();
        if (feedFragment != null && feedFragment.getView() != null) {
            feedFragment.onRefreshData();
        }
    }

    public void refresh() {
        HomeMagicFragment feedFragment = getFeedFragment();
        if (feedFragment != null && feedFragment.getView() != null) {
            feedFragment.refreshView();
            feedFragment.onRefreshData();
            feedFragment.setFeedLoading(loading);
        }
    }

    /**
     * Called while rows bind, so the fragment hears of it on the next message, outside the
     * layout pass.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            new Handler().post(new MainActivityRefreshTask(this));
        }
    }

    public HomeMagicFragment getFeedFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeMagicFragment.TAG);
        return fragment instanceof HomeMagicFragment ? (HomeMagicFragment) fragment : null;
    }

    /**
     * ClipDatabase posts the stack the server made for a new clip; the feed reloads to list it.
     */
    @Subscribe
    public void onClipStackCreated(Stack stack) {
        if (!isRefreshing()) {
            loadFeed();
        }
    }

    /**
     * A next page of a person's stacks was added to their row: their strip on screen shows it.
     */
    @Subscribe
    public void onStacksPage(ResponsePaginatedStackList page) {
        HomeMagicFragment feedFragment = getFeedFragment();
        if (feedFragment != null && !page.getResponse().isEmpty()) {
            feedFragment.refreshStrip(page.getResponse().get(0).getUserId(), page.getResponse().size());
        }
    }

    /**
     * The discovery rows arrived: the feed's header shows the banner.
     */
    @Subscribe
    public void onDiscoveryListEvent(DiscoveryListEvent event) {
        feedDirty = true;
        refresh();
    }

    /**
     * The reactions were fetched: the badge shows the unread count.
     */
    @Subscribe
    public void onReactionListEvent(ReactionListEvent event) {
        invalidateOptionsMenu();
    }

    /* Recording */

    @Override
    protected boolean isRecordingAllowed() {
        // The reaction camera holds the camera while its UI shows.
        return !reactionShowing && isSignedIn() && RecordingPermissions.hasRecordingPermissions(this);
    }

    @Override
    protected VideoRecordingHelper createRecorder() {
        return new VideoRecordingHelper(this);
    }

    /**
     * The feed stops playing while the record buttons show, and asks for the recording
     * permissions still missing.
     */
    public void showCameraPreview() {
        pauseFeed();
        RecordingPermissions.requestPermissions(this);
    }

    /**
     * Press of a record button: the overlay slides in and the recorder starts a moment later.
     */
    public void startRecording(boolean frontCamera) {
        showOverlay(true);
        // showOverlay sets overlayShown only when a recording may start.
        if (!overlayShown || recording) {
            return;
        }
        shutterSource = frontCamera ? ShutterSource.Button_Front : ShutterSource.Button_Back;
        recorder.setFrontCamera(frontCamera);
        recording = true;
        prepareRecording();
        new Handler().postDelayed(new DelayedRecordingStartTask(this), 100);
    }

    /**
     * Release of a record button. A sensor recording ends only when the sensor is released.
     */
    public void stopRecording() {
        if (!fromUser || !recording || sensorOffHandled) {
            return;
        }
        sensorOffHandled = true;
        showResultOverlay();
    }

    @Override
    public void onRecordingStarted() {
        clipSaved = false;
        cameraText.setText(shutterSource == ShutterSource.Button_Front
                ? R.string.home_camera_front : R.string.home_camera_rear);
        instructionsText.setText(fromUser ? R.string.home_release_to_stop : R.string.home_uncover_to_stop);
        pauseFeed();
        SoundPlayer.getInstance().play(R.raw.start_beep);
    }

    @Override
    public void onRecordingFailed() {
        SoundPlayer.getInstance().play(R.raw.cancel_beep);
    }

    @Override
    public void onRecordingSucceeded() {
        clipSaved = true;
        SoundPlayer.getInstance().play(R.raw.finish_beep);
        Analytics.getInstance().trackCreation(shutterSource);
    }

    @Override
    public void onRecordingReset() {
        shutterSource = ShutterSource.Proximity;
        recorder.setFrontCamera(false);
        if (clipSaved) {
            clipSaved = false;
            // Back to the feed's top, where the user's own row shows the new clip once the feed
            // has reloaded. A failed recording leaves the record buttons up for another try.
            HomeMagicFragment feedFragment = getFeedFragment();
            if (feedFragment != null && feedFragment.getView() != null) {
                feedFragment.resetMagicButtons();
            }
            loadFeed();
        }
    }

    /**
     * Removes the newest clip. One the server already has is deleted there too, and the feed
     * reloads when that ends; otherwise the feed reloads at once.
     */
    public void undoLastClip() {
        ClipRecord clip = ClipDatabase.getInstance().deleteLastClip();
        if (clip.getRemoteId() != null && clip.getStackId() != null) {
            meFeedFragment.deleteClip(clip.getRemoteId(), clip.getStackId());
        } else {
            loadFeed();
        }
    }

    /**
     * The reaction UI of a feed row opened or closed. While it shows, the reaction camera is in
     * use, so neither the sensor nor the camera button may start a clip.
     */
    public void setReactionShowing(boolean showing) {
        reactionShowing = showing;
        HomeMagicFragment feedFragment = getFeedFragment();
        if (feedFragment != null && feedFragment.getView() != null) {
            feedFragment.setCameraButtonHidden(showing);
        }
    }

    /**
     * The feed's sound would be recorded too.
     */
    private void pauseFeed() {
        if (PlaybackManager.getInstance().getActivePlayer() != null) {
            PlaybackManager.getInstance().pauseVideoPlayers(false);
        }
    }
}
