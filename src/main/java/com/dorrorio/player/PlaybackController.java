/*
 * Default PlaybackListener for a stack playing in a cell, tying the player to the cell's progress
 * bar and the horizontal recycler. When a video is ready, it brings the player to the front and
 * records a view event and follow-status analytics. Progress updates the bar and re-adds a player
 * that has lost its parent. On completion it replays while a reaction is attached, or else scrolls
 * to the next stack. At the end of the row it pauses and, for a local player, rewinds to the first
 * clip.
 */
package com.dorrorio.player;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorio.clips.Analytics;
import com.dorrorio.clips.EventBatcher;
import com.dorrorio.utils.VideoUrls;
import com.dorrorio.views.PlaybackProgress;
import com.dorrorio.views.SoftSnapRecyclerView;

public class PlaybackController implements PlaybackListener {
    final PlaybackManager manager;
    protected BasePlayerView player;
    protected PlaybackProgress progressView;
    protected ViewGroup container;
    protected SoftSnapRecyclerView recycler;

    public PlaybackController(PlaybackManager manager, BasePlayerView player, ViewGroup parent, PlaybackProgress progress, SoftSnapRecyclerView recycler) {
        this.manager = manager;
        this.player = player;
        this.container = parent;
        progressView = progress;
        this.recycler = recycler;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        if (manager.reactionController.isAttached()) {
            // The offset is cleared so the replay's positions count from zero again.
            if (player instanceof LocalVideoView) {
                ((LocalVideoView) manager.activePlayer).resetStartOffset();
            }
            player.reload();
        } else if (PlaybackManager.getInstance().getHorizontalPosition() + 1 <= recycler.getAdapter().getItemCount() - 2) {
            recycler.smoothScrollToPosition(PlaybackManager.getInstance().getHorizontalPosition() + 1);
        } else {
            // Return to beginning of the stack
            manager.pauseVideoPlayers(false);
            // A local stack rewinds to its first clip and waits paused on the preview. paused is
            // set here, and requestReset clears it on the next prepare. Exo is left paused.
            if (player instanceof LocalVideoView) {
                PlaybackManager.paused = true;
                String clipPath;
                if (manager.currentStack.getClips().get(0).getLocalFilePath() != null) {
                    clipPath = "file://" + manager.currentStack.getClips().get(0).getLocalFilePath();
                } else {
                    clipPath = VideoUrls.getVideoUrl(manager.currentStack.getClips().get(0));
                }
                ((LocalVideoView) manager.activePlayer).resetStartOffset();
                ((LocalVideoView) manager.activePlayer).requestReset();
                player.setSource(clipPath);
            }
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onVideoReady() {
        Log.d("############", "onVideoReady");
        player.bringToFront();

        player.getParent().requestLayout();

        // Zero-length videos are not tracked. The length is sent in whole seconds: 15500 ms
        // becomes 15.
        if (manager.activePlayer.getDuration() != 0) {
            EventBatcher.getInstance().track(manager.currentStack.getId(), manager.currentStack.getUserId(), player.getDuration() / 1000);
            Analytics.getInstance().trackFollowStatus(Analytics.getFollowStatus(manager.currentStack));
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onProgress(float timePercent, long currentPosition) {
        progressView.setProgress(timePercent);
        // The player is re-added at index 3 only when progress is positive and the player has no
        // parent.
        if (timePercent > 0f && player.getParent() == null) {
            Log.d("#########", "Bringing to front onProgressChanged");
            container.addView(player, 3);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {

    }
}
