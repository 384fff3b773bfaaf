package com.dorrorio.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * The result colour of a button recording has slid away: the overlay goes and the activity is
 * ready for the next recording.
 */
class TopSlideListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    TopSlideListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topSlideOverlay.setVisibility(View.GONE);
        activity.detachFromParent(activity.topSlideOverlay);

        activity.overlayShown = false;
        activity.recording = false;
        activity.sensorOffHandled = false;
        activity.fromUser = false;
        activity.onRecordingReset();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
