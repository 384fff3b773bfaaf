package com.dorrorio.activities;

import android.view.animation.Animation;

/**
 * When the yellow overlay of a button recording has slid up, the black recording overlay follows
 * it at double speed.
 */
class BottomSlideListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    BottomSlideListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A recording already released or cancelled leaves the screen to its result overlay.
        if (!activity.overlayShown || activity.sensorOffHandled) {
            return;
        }
        activity.detachFromParent(activity.blackOverlay);
        activity.animationContainer.addView(activity.blackOverlay);
        activity.blackOverlay.clearAnimation();
        activity.blackOverlay.startAnimation(activity.doubleTimeSlideAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
