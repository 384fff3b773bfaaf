package com.dorrorio.activities;

/**
 * Shown a moment after a sensor recording ended: fills the screen with the result colour and
 * makes the activity ready for the next recording.
 */
class DelayedResultResetTask implements Runnable {

    final SensorRecordingActivity activity;

    DelayedResultResetTask(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordingCancelled) {
            // onPause already dropped the result overlays; the black one goes with them.
            activity.detachFromParent(activity.blackOverlay);
        } else {
            activity.detachFromParent(activity.topFillOverlay);
            activity.animationContainer.addView(activity.topFillOverlay);
            activity.topFillOverlay.clearAnimation();
            activity.topFillOverlay.startAnimation(activity.topFillAnimation);
        }

        activity.recording = false;
        activity.sensorOffHandled = false;
        activity.fromUser = false;
        activity.onRecordingReset();
    }
}
