/*
 * Polls the local view, posting progress as a fraction of the best known duration along with the
 * position in milliseconds, including earlier clips' offset. The first run comes 100 ms after
 * prepare, and each run reposts itself 20 ms later with no condition. The chain stops when the
 * prepared, completion or error listener removes it.
 */
package com.dorrorio.player;

class ProgressTicker implements Runnable {
    final LocalVideoView owner;

    ProgressTicker(LocalVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Prefer the summed clip durations, then the prepared duration, then the view's own
        long duration;
        if (owner.overrideDuration > 0) {
            duration = owner.overrideDuration;
        } else {
            if (owner.preparedDuration > 0) {
                duration = owner.preparedDuration;
            } else {
                duration = owner.videoView.getDuration();
            }
        }
        long currentPosition = owner.videoView.getCurrentPosition();
        if (owner.startOffset > 0) {
            currentPosition += owner.startOffset;
        }
        // Example: offset 4000, position 500 and total 10000 give 0.45. An unknown duration gives
        // 0.
        float timePercent = duration > 0 ? (float) currentPosition / duration : 0f;

        if (owner.listener != null) {
            owner.listener.onProgress(timePercent, currentPosition);
        }
        owner.handler.postDelayed(owner.progressPoller, 20);
    }
}
