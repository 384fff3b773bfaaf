package com.dorrorio.activities;

import android.view.animation.Animation;

/**
 * The result colour of a sensor recording has drained away; its overlay goes.
 */
class BottomReverseListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    BottomReverseListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.detachFromParent(activity.bottomReverseOverlay);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
