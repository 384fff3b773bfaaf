package com.dorrorio.activities;

/**
 * Starts the recorder once the short delay after a sensor cover or a button press has passed.
 */
class DelayedRecordingStartTask implements Runnable {

    final SensorRecordingActivity activity;

    DelayedRecordingStartTask(SensorRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Released during the delay: nothing was recorded and the release already reported the
        // failure, so the cycle ends here.
        if (activity.sensorOffHandled) {
            activity.detachFromParent(activity.bottomSlideOverlay);
            activity.detachFromParent(activity.blackOverlay);
            activity.overlayShown = false;
            activity.recording = false;
            activity.sensorOffHandled = false;
            activity.fromUser = false;
            activity.onRecordingReset();
            return;
        }

        boolean started = activity.recorder.start();
        // From here the release stops the recorder, whose result tells whether a clip came out;
        // a failed start then shows as red.
        activity.stopRequested = false;

        // A sensor recording shows the black overlay at once; a button recording slides it in.
        if (started && !activity.fromUser) {
            activity.detachFromParent(activity.blackOverlay);
            activity.blackOverlay.clearAnimation();
            activity.animationContainer.addView(activity.blackOverlay);
        }
    }
}
