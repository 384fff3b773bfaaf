/*
 * Playback events that a player view sends to its controller. PlaybackController implements them.
 */
package com.dorrorio.player;

public interface PlaybackListener {
    void onStart();
    void onComplete();
    void onError();
    void onVideoReady();
    void onStop();
    void onProgress(float timePercent, long currentPosition);
    void onPause();
}
