/*
 * Plays a stack's clips one after another in the local view and presents them as one timeline. The
 * constructor resets the view's offset and duration override. It then reads each clip's duration
 * with a metadata retriever, adding it to the override total and to clipDurations. onComplete
 * advances clipIndex, adds the finished clip's length to the view's start offset and loads the
 * next clip. After the last clip it wraps to zero and hands over to PlaybackController.onComplete.
 */
package com.dorrorio.player;

import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;

import com.dorrorio.model.Clip;
import com.dorrorio.model.Stack;
import com.dorrorio.utils.VideoUrls;
import com.dorrorio.views.PlaybackProgress;
import com.dorrorio.views.SoftSnapRecyclerView;
import com.crash.reporting.UserIdentityReporter;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

public class LocalPlaybackController extends PlaybackController {
    final PlaybackManager owner;
    /**
     * Index of the clip now playing. It starts at 0 and returns to 0 after the last clip.
     */
    int clipIndex;
    Stack stack;
    /**
     * One entry per clip in stack order, with 0 where no duration could be read, so indexes line
     * up with clipIndex.
     */
    List<Long> clipDurations;

    public LocalPlaybackController(PlaybackManager owner, BasePlayerView player, ViewGroup parent, PlaybackProgress progress, SoftSnapRecyclerView recycler, Stack stack) {
        super(owner, player, parent, progress, recycler);

        this.owner = owner;
        this.stack = stack;

        ((LocalVideoView)owner.activePlayer).resetStartOffset();
        ((LocalVideoView)owner.activePlayer).resetDurationOverride();
        clipDurations = Lists.newArrayList();

        for (Clip clip : stack.getClips()) {
            String path;
            // The first clip's local path decides the source for every clip. If it exists, each
            // clip uses its own local path, and a clip whose path is null gets no duration.
            if (stack.getClips().get(0).getLocalFilePath() != null) {
                path = clip.getLocalFilePath();
            } else {
                path = VideoUrls.getVideoUrl(clip, false);
            }
            String duration = null;
            if (path != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (IllegalArgumentException illegalArgumentException) {
                    // A failed read is reported and leaves duration null, so that clip counts as 0
                    // ms.
                    UserIdentityReporter.log(path);
                    UserIdentityReporter.logException(illegalArgumentException);
                } catch (RuntimeException runtimeException) {
                    UserIdentityReporter.log(path);
                    UserIdentityReporter.logException(runtimeException);
                } finally {
                    // Each retriever holds native resources until it is released.
                    try {
                        retriever.release();
                    } catch (IOException ioException) {
                        UserIdentityReporter.logException(ioException);
                    }
                }
            }
            if (duration != null) {
                // Durations are parsed as milliseconds. Example: clips of 4000 and 3000 give an
                // override of 7000.
                long resultDuration = Long.parseLong(duration);
                ((LocalVideoView)owner.activePlayer).addDurationOverride(resultDuration);
                clipDurations.add(resultDuration);
            } else {
                clipDurations.add(0l);
            }
        }
    }

    @Override
    public void onComplete() {
        clipIndex++;
        // Example with three clips: finishing index 2 makes clipIndex 3, which wraps to 0.
        if (clipIndex >= stack.getClips().size()) {
            clipIndex = 0;
            super.onComplete();
        } else {
            // Here the remote URL is tried first, and the local path is used only when no URL
            // comes back.
            String clipPath = VideoUrls.getVideoUrl(stack.getClips().get(clipIndex));
            if (clipPath == null) {
                clipPath = stack.getClips().get(clipIndex).getLocalFilePath();
            }
            ((LocalVideoView)owner.activePlayer).addStartOffset(clipDurations.get(clipIndex - 1));
            // The offset now includes the finished clip. Example: after a 4000 ms first clip,
            // position 500 in clip two reports 4500.
            player.setSource(clipPath);
        }
    }
}
