/*
 * Runs when the local view's media player finishes a source. It stops the progress poll, posts a
 * final progress value, then tells the listener playback completed.
 */
package com.dorrorio.player;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final LocalVideoView owner;

    CompletionListener(LocalVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        owner.handler.removeCallbacks(owner.progressPoller);
        // PlaybackManager.removeVideoPlayers clears the listener; a detached player reports nothing.
        if (owner.listener == null) {
            return;
        }
        // Playback completed. Update progress with an estimate
        if (owner.overrideDuration > 0) {
            // Earlier clips' offset plus this clip's length, over the summed clip durations.
            // Example: offset 4000 plus 3000 over 10000 gives 0.7.
            long currentPosition = owner.startOffset + owner.videoView.getDuration();
            float timePercent = (float) currentPosition / owner.overrideDuration;
            owner.listener.onProgress(timePercent, currentPosition);
        } else if (owner.preparedDuration > 0) {
            long currentPosition = owner.startOffset + owner.videoView.getDuration();
            float timePercent = (float) currentPosition / owner.preparedDuration;
            owner.listener.onProgress(timePercent, currentPosition);
        } else {
            // With no known total, full progress is reported along with this clip's own length.
            owner.listener.onProgress(1f, owner.videoView.getDuration());
        }
        owner.listener.onComplete();
    }
}
