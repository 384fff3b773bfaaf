/*
 * Links two stages of the sensor result animation. When the top fill ends, the black and top fill
 * overlays are removed. The bottom reverse overlay is painted red or green from activity.showRed,
 * put back into animationContainer, and its own animation is started.
 */
package com.dorrorio.activities;

import android.view.animation.Animation;

import com.dorrorio.android.R;

/**
 * The result colour of a sensor recording has filled the screen: the black recording overlay goes,
 * and the colour drains away downwards.
 */
class TopFillEndListener implements Animation.AnimationListener {

    final SensorRecordingActivity activity;

    TopFillEndListener(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.detachFromParent(activity.blackOverlay);
        // The colour is set before the view is added, so it is never seen with an old colour.
        activity.bottomReverseOverlay.setBackgroundColor(activity.getResources().getColor(
                activity.showRed ? R.color.beme_red : R.color.main_green));
        // Detached first because addView throws IllegalStateException for a view that still has a
        // parent.
        activity.detachFromParent(activity.bottomReverseOverlay);
        activity.animationContainer.addView(activity.bottomReverseOverlay);
        activity.detachFromParent(activity.topFillOverlay);
        activity.bottomReverseOverlay.clearAnimation();
        activity.bottomReverseOverlay.startAnimation(activity.bottomReverseAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
