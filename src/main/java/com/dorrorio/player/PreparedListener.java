package com.dorrorio.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final LocalVideoView owner;

    PreparedListener(LocalVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("############", "Simple Player start: " + (PlaybackManager.paused ? "Paused" : "Playing"));
        // When paused is true, the video stays paused behind its preview. When it is false, the
        // preview hides and playback starts.
        if (!PlaybackManager.paused) {
            owner.previewView.setVisibility(View.GONE);
            owner.videoView.start();
        } else {
            owner.previewView.setVisibility(View.VISIBLE);
        }
        // A reset request allows one paused start, then clears paused so later prepares play
        // straight away.
        if (owner.resetRequested) {
            PlaybackManager.paused = false;
            owner.resetRequested = false;
        }
        // PlaybackManager.removeVideoPlayers clears the listener, and a prepare can still arrive.
        if (owner.listener != null) {
            owner.listener.onVideoReady();
        }
        // The duration is stored after onVideoReady. The first progress poll runs 100 ms later, and
        // a poll chain left by an earlier source is dropped so only one runs.
        owner.preparedDuration = owner.videoView.getDuration();
        owner.handler.removeCallbacks(owner.progressPoller);
        owner.handler.postDelayed(owner.progressPoller, 100);
    }
}
