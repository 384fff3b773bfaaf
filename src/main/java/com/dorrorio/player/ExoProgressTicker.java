package com.dorrorio.player;

/**
 * Reposts itself every 20 ms while the player plays; pause, completion, errors and a new source
 * remove it.
 */
class ExoProgressTicker implements Runnable {
    final ExoPlayerView owner;

    ExoProgressTicker(ExoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.prepared) {
            return;
        }
        long duration = owner.getDuration();
        long currentPosition = owner.getCurrentPosition();
        // A zero duration (a live or unknown length) reports 0 rather than dividing by zero.
        float timePercent = duration > 0 ? (float) currentPosition / duration : 0f;
        if (owner.listener != null) {
            owner.listener.onProgress(timePercent, currentPosition);
        }
        if (owner.mediaPlayer.isPlaying()) {
            owner.handler.postDelayed(owner.progressPoller, 20);
        }
    }
}
