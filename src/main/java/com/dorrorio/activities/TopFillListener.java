package com.dorrorio.activities;

import android.view.animation.Animation;

/**
 * The result colour of a button recording has filled the screen: the overlays beneath go, and the
 * colour slides away upwards.
 */
class TopFillListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    TopFillListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.detachFromParent(activity.blackOverlay);
        activity.detachFromParent(activity.bottomSlideOverlay);
        activity.topSlideOverlay.clearAnimation();
        activity.topSlideOverlay.startAnimation(activity.topSlideAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
