package com.dorrorio.activities;

import android.os.Handler;

/**
 * Moves the reactions pager on after a photo reaction has been shown for a while. Each new page
 * resets it.
 */
class ReactionPageTimer implements Runnable {
    final StackReactionsPagerActivity activity;
    private final Handler handler = new Handler();

    ReactionPageTimer(StackReactionsPagerActivity activity) {
        this.activity = activity;
    }

    void start(long delayMillis) {
        reset();
        handler.postDelayed(this, delayMillis);
    }

    void reset() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        activity.showNextPage();
    }
}
