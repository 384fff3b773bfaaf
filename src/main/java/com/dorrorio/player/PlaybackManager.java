/*
 * Singleton that owns one ExoPlayerView and one LocalVideoView and moves the active one into the
 * cell being played. Cells register by row and column, and the current row and column pick the
 * cell that activateRegisteredCell or activateCurrentCell starts. startPlayback detaches both
 * players and picks the local player for a stack where UserPref.isMe holds and a first-clip source
 * is known; otherwise it uses the Exo player with an HLS URL. It then attaches a matching
 * controller and loads the source. The static paused flag is shared with PreparedListener and the
 * controllers, and decides whether a newly prepared local video starts or waits. Camera reactions
 * go through a helper made per activity.
 */
package com.dorrorio.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ViewSwitcher;

import com.dorrorio.adapters.StackListAdapter;
import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.BaseCameraReactionHelper;
import com.dorrorio.utils.CameraReactionHelper;
import com.dorrorio.utils.VideoUrls;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.PlaybackProgress;
import com.dorrorio.views.SoftSnapRecyclerView;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

public class PlaybackManager implements View.OnClickListener {
    /**
     * Shared pause state: read on prepare, toggled by taps, set when a local stack rewinds and
     * cleared when startPlayback uses a remote source.
     */
    public static boolean paused = false;

    private static PlaybackManager instance;
    /**
     * Static, so both players survive a new init. Only createPlayers assigns them.
     */
    private static ExoPlayerView exoPlayer;
    private static LocalVideoView localPlayer;
    /**
     * Row and column of the cell to play. The column is the recycler position that onComplete
     * scrolls from.
     */
    private int verticalPosition, horizontalPosition;
    private int playerWidth;

    Stack currentStack;
    BaseCameraReactionHelper reactionController;
    /**
     * Null until the first startPlayback, then either exoPlayer or localPlayer.
     */
    BasePlayerView activePlayer;

    /**
     * Row index mapped to a map of column index to the registered cell.
     */
    private Map<Integer, HashMap<Integer, ViewGroup>> viewsByPosition;
    /**
     * Row index mapped to that row's horizontal recycler. Each registration for the row replaces
     * it.
     */
    private Map<Integer, SoftSnapRecyclerView> recyclersByPosition;

    private PlaybackManager() {
        // Private constructor for singleton usage
    }

    /**
     * Each call makes a fresh instance whose maps and reaction helper stay null until setup and
     * attachActivity run.
     */
    public static void init() {
        instance = new PlaybackManager();
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call init before use.");
        }
        return instance;
    }

    /**
     * Must run before registerCell, clearRegistry or any activate method, since those read the
     * maps created here. Resets the position to row 0, column 1: a strip's first stack, after its
     * leading spacer.
     */
    public void setup(Context context, int width) {
        playerWidth = width;
        verticalPosition = 0;
        horizontalPosition = 1;
        viewsByPosition = Maps.newHashMap();
        recyclersByPosition = Maps.newHashMap();
        // The players are built after playerWidth is stored, since both take it.
        createPlayers(context);
    }

    public void recreatePlayers(Context context) {
        createPlayers(context);
    }

    /**
     * Both players fill their cell and send taps to onClick, which toggles pause. The players they
     * replace are paused and taken out of their cells first.
     */
    private void createPlayers(Context context) {
        removeVideoPlayers();
        exoPlayer = new ExoPlayerView(context, playerWidth);
        exoPlayer.setPadding(2, 2, 2, 2);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        exoPlayer.setLayoutParams(params);
        exoPlayer.setOnClickListener(this);


        localPlayer= new LocalVideoView(context, playerWidth);
        localPlayer.setPadding(2, 2, 2, 2);
        params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        localPlayer.setLayoutParams(params);
        localPlayer.setOnClickListener(this);
    }

    public void attachActivity(Activity activity) {
        // The old helper lets go of its overlay and camera first, or the new one cannot open it.
        closeReaction();
        reactionController = new CameraReactionHelper(activity, playerWidth);
    }

    public void activateCell(ViewGroup cell, SoftSnapRecyclerView recycler) {
        Log.d("############", "Activating cell");
        // Activating the cell that already holds the active player with the same stack id does
        // nothing, so playback is not restarted.
        if (activePlayer != null && activePlayer.getParent() != null && cell == activePlayer.getParent() && currentStack != null && cell.getTag() != null && currentStack.getId() == ((Stack)cell.getTag()).getId()) {
            return;
        }
        // A null cell, such as an unregistered position, is ignored.
        if (cell == null) {
            return;
        }
        Log.d("############", "Past stack check");
        startPlayback(cell, recycler);
    }

    private void startPlayback(ViewGroup cell, SoftSnapRecyclerView recycler) {
        // Both players are detached and lose their listeners, and any open reaction is finished,
        // before the new cell is set up.
        removeVideoPlayers();
        if (reactionController != null) {
            reactionController.finishReaction();
        }
        currentStack = (Stack) cell.getTag();
        String hlsUrl = VideoUrls.buildHlsUrl(currentStack);
        activePlayer = exoPlayer;
        String streamUrl;
        // Local playback is used only for a stack with at least one clip where UserPref.isMe
        // holds. If the first clip has neither a local file nor a URL, playback falls back to HLS
        // on the Exo player.
        if (UserPref.get().isMe(currentStack.getUserId()) && currentStack.getClips() != null && currentStack.getClips().size() > 0) {
            if(currentStack.getClips().get(0).getLocalFilePath() != null) {
                // A local-file start leaves paused unchanged, so an earlier pause carries over to
                // this prepare.
                streamUrl = "file://" + currentStack.getClips().get(0).getLocalFilePath();
            } else {
                streamUrl = VideoUrls.getVideoUrl(currentStack.getClips().get(0));
                // paused is cleared whenever playback does not start from a local file, so those
                // sources start playing on prepare.
                paused = false;
            }
            if (streamUrl != null) {
                activePlayer = localPlayer;
            } else {
                streamUrl = hlsUrl;
            }
        } else {
            paused = false;
            streamUrl = hlsUrl;
        }
        if (activePlayer == localPlayer) {
            Log.d("############", "Local. Setting listener");
            // A new controller is made on each activation, and for the local player its
            // constructor reads every clip's duration again.
            localPlayer.setListener(new LocalPlaybackController(this,
                activePlayer,
                cell,
                (PlaybackProgress) cell.findViewById(R.id.stack_playback_video_progress),
                recycler, currentStack));
            localPlayer.setPreviewUrl(currentStack.getPreviewImage());
        } else {
            Log.d("############", "Exo. Setting listener");
            exoPlayer.setListener(new PlaybackController(this,
                activePlayer,
                cell,
                (PlaybackProgress) cell.findViewById(R.id.stack_playback_video_progress),
                recycler));
        }
        // Index 0 places the player beneath the cell's other children until onVideoReady brings it
        // to the front.
        cell.addView(activePlayer, 0);
        // The play indicator is looked up in the cell's parent, not in the cell.
        cell.findViewById(R.id.stack_playback_video_progress).setVisibility(View.VISIBLE);
        ((ViewGroup)cell.getParent()).findViewById(R.id.stack_play_indicator).setVisibility(paused ? View.VISIBLE : View.GONE);
        Log.d("############", "Jumping to path");
        // The source is set after the listener, so the first callbacks reach the new controller.
        activePlayer.setSource(streamUrl);
        activePlayer.setTag(this);
        if (recycler.getAdapter() instanceof StackListAdapter) {
            ((StackListAdapter)recycler.getAdapter()).bindStackDetails(currentStack);
        }
    }

    /**
     * Returns null when the current row has no cells. With no cell at the current column,
     * activateCell gets null and ignores it, and null is returned.
     */
    public View activateRegisteredCell() {
        Log.d("###################", "Trigger activate for " + verticalPosition + "," + horizontalPosition);
        View currentView = null;
        if (viewsByPosition.get(verticalPosition) != null) {
            Log.d("############", "The view is registered");
            activateCell(viewsByPosition.get(verticalPosition).get(horizontalPosition), recyclersByPosition.get(verticalPosition));
            currentView = viewsByPosition.get(verticalPosition).get(horizontalPosition);
        }
        return currentView;
    }

    /**
     * Unlike activateRegisteredCell, this skips the same-stack check, so it restarts even the cell
     * that is already playing.
     */
    public View activateCurrentCell() {
        startPlayback(viewsByPosition.get(verticalPosition).get(horizontalPosition), recyclersByPosition.get(verticalPosition));
        return viewsByPosition.get(verticalPosition).get(horizontalPosition);
    }

    public void refreshAdapter() {
        // Channels are bound only when the current row is registered and its recycler uses a
        // StackListAdapter.
        if (viewsByPosition.get(verticalPosition) != null && recyclersByPosition.get(verticalPosition).getAdapter() instanceof StackListAdapter) {
            ((StackListAdapter)recyclersByPosition.get(verticalPosition).getAdapter()).bindChannels(currentStack);
        }
    }

    public void registerCell(ViewGroup cell, int verticalPosition, int horizontalPosition, SoftSnapRecyclerView recycler) {
        Log.d("#############", "Registering cell " + verticalPosition + ", " + horizontalPosition);
        boolean needsImmediateRegistry = false;
        // The recycler is stored first, so an immediate activation below can find it.
        recyclersByPosition.put(verticalPosition, recycler);
        if (!viewsByPosition.containsKey(verticalPosition)) {
            viewsByPosition.put(verticalPosition, new HashMap<Integer, ViewGroup>());

            // Creating the current row with its first registered cell at column 1 triggers
            // activation immediately. A later cell in that row does not.
            if (verticalPosition == this.verticalPosition && horizontalPosition == 1) {
                needsImmediateRegistry = true;
            }
        }
        viewsByPosition.get(verticalPosition).put(horizontalPosition, cell);
        // The playing cell is bound again when its row is, and the row's bind
        // (MainFeedAdapter.bindRow) clears the row's details; they come back once it is laid out.
        if (activePlayer != null && cell == activePlayer.getParent()) {
            cell.post(new StackDetailsRebind(this, cell, recycler));
        }
        if (needsImmediateRegistry) {
            // Example: with the current row 2, a first registration of row 2 at column 1 starts
            // playback at once. If column 2 registers first, neither it nor a later column 1
            // triggers activation.
            activateRegisteredCell();
        }
    }

    /**
     * The row, column and players are kept. Cells must register again before any activation finds
     * one.
     */
    public void clearRegistry() {
        viewsByPosition.clear();
        recyclersByPosition.clear();
    }

    /**
     * Toggles the reaction: an attached one is finished, otherwise one is attached to the
     * container. Each switcher flips only when its next view is one of the listed ids, so one
     * already showing the right side is left alone. Returns true only when a reaction was
     * attached; with no helper it does nothing and returns false.
     */
    public boolean handleReaction(ViewGroup container, Stack stack, ViewSwitcher createReactionSwitcher, BemeImageView thumbnailView, ViewSwitcher reactButtonSwitcher, ExoPlayerView exoPlayer) {
        boolean attached = false;
        if (reactionController != null) {
            if (reactionController.isAttached()) {
                reactionController.finishReaction();
                if (createReactionSwitcher.getNextView().getId() == R.id.stack_create_reaction_button_container || createReactionSwitcher.getNextView().getId() == R.id.stack_create_reaction_footer_button || createReactionSwitcher.getNextView().getId() == R.id.stack_details_create_reaction_button_container) {
                    createReactionSwitcher.showNext();
                }
                if (reactButtonSwitcher != null) {
                    if (reactButtonSwitcher.getNextView().getId() == R.id.stack_reactions_container || reactButtonSwitcher.getNextView().getId() == R.id.stack_detail_reactions_container) {
                        reactButtonSwitcher.showNext();
                    }
                }
            } else {
                reactionController.attach(container, stack, thumbnailView, exoPlayer);
                attached = true;
                if (createReactionSwitcher.getNextView().getId() == R.id.stack_close_reaction_button_container || createReactionSwitcher.getNextView().getId() == R.id.stack_create_reaction_container || createReactionSwitcher.getNextView().getId() == R.id.stack_detail_close_reaction_button_container) {
                    createReactionSwitcher.showNext();
                }
                if (reactButtonSwitcher != null) {
                    if (reactButtonSwitcher.getNextView().getId() == R.id.stack_react_button || reactButtonSwitcher.getNextView().getId() == R.id.stack_details_react_button || reactButtonSwitcher.getNextView().getId() == R.id.recommended_stack_react_button) {
                        reactButtonSwitcher.showNext();
                    }
                }
            }
        }
        return attached;
    }

    /**
     * Needs attachActivity first, since the helper is used directly.
     */
    public GestureDetector getGestureDetector() {
        return reactionController.getGestureDetector();
    }

    public void handleTouch(View anchor) {
        reactionController.setAnchorView(anchor);
    }

    public boolean isReactionOpen() {
        // False when no helper exists.
        return reactionController != null && reactionController.isTakingVideo();
    }

    public void cancelGestures() {
        reactionController.requestStopRecording();
    }

    public void closeReaction() {
        if (reactionController != null && reactionController.isAttached()) {
            reactionController.finishReaction();
        }
    }

    /**
     * Each attached player is paused, loses its listener and leaves its parent, whose progress bar
     * is hidden. A player with no parent is left untouched.
     */
    public void removeVideoPlayers() {
        Log.d("############", "Removing Video Players");
        if (exoPlayer != null && exoPlayer.getParent() != null) {
            exoPlayer.pause();
            exoPlayer.setListener(null);
            if (exoPlayer.getParent() != null) {
                ((View) exoPlayer.getParent()).findViewById(R.id.stack_playback_video_progress).setVisibility(View.INVISIBLE);
                ((ViewGroup) exoPlayer.getParent()).removeView(exoPlayer);
            }
        }
        if (localPlayer != null && localPlayer.getParent() != null) {
            localPlayer.pause();
            localPlayer.setListener(null);
            if (localPlayer.getParent() != null) {
                ((View) localPlayer.getParent()).findViewById(R.id.stack_playback_video_progress).setVisibility(View.INVISIBLE);
                ((ViewGroup) localPlayer.getParent()).removeView(localPlayer);
            }
        }
    }

    /**
     * Both players are paused, whichever one is active.
     */
    public void pauseVideoPlayers(boolean andRemove) {
        Log.d("############", "Pausing video players");
        exoPlayer.pause();
        localPlayer.pause();
        if (andRemove) {
            removeVideoPlayers();
        }
    }

    /**
     * The Exo player resumes, while the local one goes through show, which starts it only while it
     * is attached. Reactions are then stopped and the current row's channels are bound again.
     */
    public void resumeVideoPlayers() {
        Log.d("############", "Resuming video players");
        if (activePlayer != null) {

            if (exoPlayer == activePlayer) {
                exoPlayer.resume();
            } else if (localPlayer == activePlayer) {
                localPlayer.show();
            }
        }
        pauseReactions();
        refreshAdapter();
    }

    public void pauseReactions() {
        if (reactionController != null) {
            reactionController.stop();
        }
    }

    public void finishReactions() {
        if (reactionController != null) {
            reactionController.stop();
            reactionController.finishReaction();
        }
    }

    public void clearLocalVideo() {
        localPlayer.clear();
    }

    public BasePlayerView getActivePlayer() {
        return activePlayer;
    }

    /**
     * Includes the local player's clip offset. Returns 0 before any playback.
     */
    public long getCurrentPosition() {
        long reactionPosition = 0;
        if (activePlayer!= null) {
            reactionPosition = activePlayer.getCurrentPosition();
        }
        return reactionPosition;
    }

    public void setVerticalPosition(int verticalPosition) {
        Log.d("##################", "Setting vertical position " + verticalPosition);
        // Before switching rows, scrollToPosition(0) is called on the old row's recycler. The column
        // then resets to 1.
        if (recyclersByPosition.containsKey(this.verticalPosition)) {
            recyclersByPosition.get(this.verticalPosition).scrollToPosition(0);
        }
        this.verticalPosition = verticalPosition;
        this.horizontalPosition = 1;
    }

    /**
     * No bounds check is made. onComplete reads this value to pick the next column.
     */
    public void setHorizontalPosition(int horizontalPosition) {
        Log.d("##################", "Setting horizontal position " + horizontalPosition);
        this.horizontalPosition = horizontalPosition;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    @Override
    public void onClick(View view) {
        // The tapped player sits in a cell whose parent holds the play indicator, which is why
        // getParent is called twice.
        paused = !paused;
        ((ViewGroup)view.getParent().getParent()).findViewById(R.id.stack_play_indicator).setVisibility(paused ? View.VISIBLE : View.GONE);
        if (paused) {
            // Pauses without removing, so the player stays in its cell for the resume.
            pauseVideoPlayers(false);
        } else {
            resumeVideoPlayers();
        }
    }
}
