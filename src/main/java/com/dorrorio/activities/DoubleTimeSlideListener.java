package com.dorrorio.activities;

import android.view.animation.Animation;

/**
 * Once the black overlay covers the screen, the yellow one beneath it is removed.
 */
class DoubleTimeSlideListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    DoubleTimeSlideListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.detachFromParent(activity.bottomSlideOverlay);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
