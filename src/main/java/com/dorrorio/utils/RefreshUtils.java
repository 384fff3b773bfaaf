package com.dorrorio.utils;

import com.dorrorio.player.PlaybackManager;

/**
 * State cleared before the home feed is pulled to refresh.
 */
public class RefreshUtils {

    private RefreshUtils() {
    }

    /**
     * The refreshed feed plays again, unpaused, from cells registered anew as its rows bind.
     */
    public static void reset() {
        PlaybackManager.paused = false;
        PlaybackManager.getInstance().clearRegistry();
    }
}
