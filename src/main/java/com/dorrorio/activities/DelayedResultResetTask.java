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
            SensorRecordingActivity.access$3000(activity, activity.blackOverlay);
        } else {
            SensorRecordingActivity.access$3000(activity, activity.topFillOverlay);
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
