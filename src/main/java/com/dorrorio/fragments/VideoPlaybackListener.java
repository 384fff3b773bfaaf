/*
 * Feeds player events back into the stack screen's package-private fields. Progress moves the
 * progress bar, and readiness brings the player to the front. Completion sets paused and rewinds,
 * so the next tap on the player plays from the start.
 */
package com.dorrorio.fragments;

import com.dorrorio.player.PlaybackListener;

class VideoPlaybackListener implements PlaybackListener {

    final StackDetailsFragment fragment;

    VideoPlaybackListener(StackDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onProgress(float progress, long secondsRemaining) {
        fragment.playbackProgress.setProgress(progress);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {
        fragment.paused = true;
        fragment.videoPlayer.pause();
        fragment.videoPlayer.rewind();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onVideoReady() {
        fragment.videoPlayer.bringToFront();
    }
}
