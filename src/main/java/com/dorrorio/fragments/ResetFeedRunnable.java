package com.dorrorio.fragments;

import com.dorrorio.player.PlaybackManager;

/**
 * Posted after the record buttons are reset: plays the cell at the position the feed was scrolled
 * back to, once that scroll has been laid out.
 */
class ResetFeedRunnable implements Runnable {
    final HomeMagicFragment fragment;

    ResetFeedRunnable(HomeMagicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PlaybackManager.getInstance().activateRegisteredCell();
    }
}
