/*
 * Keeps at most one VideoView playing: play stops the previous view before it starts the new one.
 * The completion listener is set only on the current view; when that view ends, the helper clears
 * it and moves the activity's pager on.
 */
package com.dorrorio.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * Plays one video reaction at a time and moves the pager on when it ends.
 */
class ReactionPlaybackHelper implements MediaPlayer.OnCompletionListener {
    final StackReactionsPagerActivity activity;
    private VideoView current;

    ReactionPlaybackHelper(StackReactionsPagerActivity activity) {
        this.activity = activity;
    }

    void play(VideoView videoView, String url) {
        stop();
        current = videoView;
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    void stop() {
        if (current != null) {
            // Detached before stopping, so a stopped view cannot report completion and move the
            // pager.
            current.setOnCompletionListener(null);
            current.stopPlayback();
            current = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        current = null;
        activity.showNextPage();
    }
}
