package com.dorrorio.activities;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorio.android.R;
import com.dorrorio.clips.LocationTracker;
import com.dorrorio.clips.Logger;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.ImmersiveMode;
import com.dorrorio.utils.VideoRecordingHelper;
import com.crash.reporting.UserIdentityReporter;

import runtime.permission.PermissionCheck;

/**
 * Recording activity driven by the proximity sensor and overlay animations.
 */
public abstract class SensorRecordingActivity extends BaseActivity implements SensorEventListener {

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = SensorRecordingActivity.class.getSimpleName();

    public boolean paused; // true from onPause until onResume
    protected boolean stopped; // true from onStop until onStart
    protected boolean recording; // the phone is in recording state
    protected boolean overlayShown; // a recording overlay is shown
    protected boolean sensorOffHandled; // the sensor-off event has been handled
    /**
     * A fifth of the sensor's maximum range, set in onCreate. It stays 0 when the device has no
     * proximity sensor.
     */
    private float maxRange;
    /**
     * -1 means no proximity reading has been taken yet. The first event sets both referenceValue
     * and threshold.
     */
    private float referenceValue = -1f;
    private float threshold = -1f;

    /**
     * One of the four conditions canRecord checks before an overlay or a sensor-triggered
     * recording may start.
     */
    protected abstract boolean isRecordingAllowed();

    // Should return a new recorder instance
    protected abstract VideoRecordingHelper createRecorder();

    // Called when a sensor event triggers the recording start
    public abstract void onRecordingStarted();

    // Called when the recording failed or was cancelled
    public abstract void onRecordingFailed();
    /**
     * Called when recorder.stop() returns true; the result colour is green.
     */
    public abstract void onRecordingSucceeded();

    public abstract void onRecordingReset();

    // Animation state
    boolean recordingCancelled;
    /**
     * True when the result shows as red. This happens when stop() failed, when stopRequested was
     * set, or when onPause stopped the recorder.
     */
    boolean showRed;
    /**
     * Set by prepareRecording. While it is true, both result paths skip recorder.stop() and report
     * failure.
     */
    boolean stopRequested;
    boolean fromUser;

    // Sensor based video recording
    ViewGroup animationContainer;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    VideoRecordingHelper recorder;

    // Recording overlays
    View bottomSlideOverlay;
    View blackOverlay;
    TextView recordingText;
    ImageView topIcon;
    TextView cameraText;
    TextView instructionsText;
    View topSlideOverlay;
    View unusedOverlay;
    View topFillOverlay;
    View bottomReverseOverlay;

    // Overlay Animations
    private Animation bottomSlideAnimation;
    Animation doubleTimeSlideAnimation;
    Animation topSlideFillAnimation;
    Animation topSlideAnimation;
    Animation topFillAnimation;
    Animation bottomReverseAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as paused and stopped, so canRecord and onSensorChanged reject work until
        // onResume and onStart clear these flags.
        paused = true;
        stopped = true;
        recording = false;
        sensorOffHandled = false;
        animationContainer = (ViewGroup) findViewById(R.id.animation_container);
        initOverlays();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        if (proximitySensor != null) {
            // This caps the start threshold. For example, a maximum range of 5.0 gives 1.0.
            maxRange = proximitySensor.getMaximumRange() * 0.2f;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        RecordingPermissions.checkPermissions(this);

        // Start location capturing
        if (hasLocationPermission()) {
            // Connects only with fine-location permission; onPause disconnects under the same
            // check.
            LocationTracker.getInstance().connect();
        }

        // Try for sensor data
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, canRecord returns false, so no new recording or overlay can start.
        paused = true;

        // Stop location capturing
        if (hasLocationPermission()) {
            LocationTracker.getInstance().disconnect();
        }

        // only stop when the recorder holds no wake lock
        if (recorder != null && !recorder.isWakeLockHeld()) {
            // A held wake lock keeps the recorder and sensor listener running through the pause.
            // Otherwise both stop here, the recording counts as cancelled and the result turns
            // red.
            sensorManager.unregisterListener(this);
            recorder.stop();
            recordingCancelled = true;
            showRed = true;

            // Cancel any overlays
            detachFromParent(topFillOverlay);
            detachFromParent(bottomReverseOverlay);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // recorder is only set by initRecorder, so it may still be null here.
        if (recorder != null) {
            recorder.stop();
        }
    }

    // Begin the recording UX
    public void showOverlay(boolean fromUser) {

        // Make sure recording is allowed before overlays appear
        if (!canRecord()) {
            return;
        }

        // Set before the animation, so canRecord rejects a second overlay or a sensor start while
        // this one is up.
        overlayShown = true;
        this.fromUser = fromUser;
        bottomSlideOverlay.setBackgroundColor(getResources().getColor(R.color.yellow));
        // Detach first, because addView throws IllegalStateException for a view that still has a
        // parent.
        detachFromParent(bottomSlideOverlay);
        animationContainer.addView(bottomSlideOverlay);
        // Clears any earlier animation so the slide restarts from its first frame.
        bottomSlideOverlay.clearAnimation();
        blackOverlay.clearAnimation();
        bottomSlideOverlay.setAnimation(bottomSlideAnimation);
        bottomSlideOverlay.startAnimation(bottomSlideAnimation);
        AppUtils.vibrate(this, 100);
    }

    // Ends the recording and shows the result overlay
    public void showResultOverlay() {
        // the recording is completed or cancelled
        if (!stopRequested) {
            // Requires initRecorder to have run, since recorder is used without a null check. A
            // false return selects red and onRecordingFailed.
            showRed = !recorder.stop();
            if (!showRed) {
                onRecordingSucceeded();
            } else {
                onRecordingFailed();
            }

            // set the overlay for the color fill down
            topSlideOverlay.setVisibility(View.VISIBLE);
            topSlideOverlay.setBackgroundColor(getResources().getColor(showRed ? R.color.beme_red : R.color.main_green));

            // Show the next overlay
            detachFromParent(topSlideOverlay);
            animationContainer.addView(topSlideOverlay);
            topSlideOverlay.clearAnimation();
            topSlideOverlay.setAnimation(topSlideFillAnimation);
            topSlideOverlay.startAnimation(topSlideFillAnimation);
        } else {
            // With stopRequested set, the recorder is not stopped here and the outcome is always
            // failure.
            showRed = true;
            onRecordingFailed();
        }
    }

    /**
     * Sets stopRequested, so the result paths skip recorder.stop() until something clears the
     * flag.
     */
    public void prepareRecording() {
        stopRequested = true;
        showRed = false;
        onRecordingStarted();
    }

    /**
     * Requires initRecorder to have run first.
     */
    public String getOutputPath() {
        return recorder.getOutputPath();
    }

    private boolean canRecord() {
        // All four must hold: resumed, not already recording, no overlay showing, and the subclass
        // allows it.
        return !paused && !recording && !overlayShown && isRecordingAllowed();
    }

    private void initOverlays() {
        // the overlay that will slide from the bottom
        bottomSlideOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        bottomSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_bottom_slide);
        bottomSlideAnimation.setAnimationListener(new BottomSlideListener(this));

        // black overlay holding the recording texts
        blackOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        blackOverlay.setBackgroundColor(getResources().getColor(R.color.black));

        recordingText = (TextView) blackOverlay.findViewById(R.id.magic_recording_text);
        recordingText.setVisibility(View.VISIBLE);

        // Get references for later use
        topIcon = (ImageView) blackOverlay.findViewById(R.id.magic_overlay_top_icon);
        cameraText = (TextView) blackOverlay.findViewById(R.id.magic_overlay_camera_text);
        instructionsText = (TextView) blackOverlay.findViewById(R.id.magic_overlay_instructions);

        doubleTimeSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_bottom_slide_doubletime);
        doubleTimeSlideAnimation.setAnimationListener(new DoubleTimeSlideListener(this));

        // the overlay that will fill from the top, it displays the result color
        topSlideOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        topSlideFillAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_top_slide_fill);
        topSlideFillAnimation.setAnimationListener(new TopFillListener(this));

        unusedOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        topSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_top_slide);
        topSlideAnimation.setAnimationListener(new TopSlideListener(this));

        // result overlay used when the sensor is released
        topFillOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        topFillAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_top_slide_fill);
        topFillAnimation.setAnimationListener(new TopFillEndListener(this));


        bottomReverseOverlay = getLayoutInflater().inflate(R.layout.overlay_animation, animationContainer, false);
        bottomReverseAnimation = AnimationUtils.loadAnimation(this, R.anim.magic_bottom_reverse_fill);
        bottomReverseAnimation.setAnimationListener(new BottomReverseListener(this));

        // Make room for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Assumes a fixed pixel height. For example, 48 plus a 24 px status bar gives 72.
            int height = recordingText.getLayoutParams().height + AppUtils.getStatusBarHeight(this);

            recordingText.getLayoutParams().height = height;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }


    /**
     * Starts the recording when the proximity sensor is covered and ends it
     * when the sensor is released.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Stop listening once stopped, unless the recorder holds a wake lock
        if (recorder != null && !recorder.isWakeLockHeld() && stopped) {
            // After onStop, the first event unregisters unless a wake lock keeps the recording
            // alive. onResume registers again.
            sensorManager.unregisterListener(this);
            Logger.log("Main: sensor on, but stopped. Unregistering.");
            return;
        } else if (recorder != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            // Check for recording start by determining threshold
            if (threshold < 0) {
                // The first reading is taken as the reference distance.
                referenceValue = event.values[0];
                // For example, with maxRange 1.0, a first reading of 0.5 gives threshold 0.1, and
                // a reading of 5.0 gives threshold 1.0.
                if (maxRange > referenceValue) {
                    // Compute threshold based on starting value
                    threshold = referenceValue * 0.2f;
                } else {
                    // otherwise use the max range
                    threshold = maxRange;
                }
            } else if (event.values[0] > referenceValue){
                // Adjust to increasing range if needed
                referenceValue = event.values[0];
                // A larger reading raises the reference; for example, 5.0 gives threshold 1.0.
                threshold = referenceValue * 0.2f;
            }

            // A reading at or below the threshold counts as covered; anything above counts as
            // released.
            boolean started = event.values[0] <= threshold;
            // Check for recording start
            if (started) {
                if (canRecord()) {
                    Logger.log("Main: sensor on.");
                    // this will cause recording to begin
                    recordingCancelled = false;
                    // Set before the delayed start, so repeated covered readings fail canRecord.
                    recording = true;
                    prepareRecording();
                    // The keep-screen-on flag is dropped while covered and added back on release.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ImmersiveMode.enterImmersiveMode(this);
                    // Recording begins 100 ms later through DelayedRecordingStartTask, on this
                    // thread's looper.
                    new Handler().postDelayed(new DelayedRecordingStartTask(this), 100);
                } else {
                    Logger.log("Main: sensor on, but recording not available, ignoring.");
                }
            }

            // Check for recording stop
            else if (recording && !sensorOffHandled ){

                // Only the first release of a recording is handled; further far readings are
                // ignored while this flag stays set.
                sensorOffHandled = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // the recording is completed or cancelled
                Logger.log("Main: sensor off.");
                if (!stopRequested) {
                    showRed = !recorder.stop();
                    if (!showRed) {
                        topFillOverlay.setBackgroundColor(getResources().getColor(R.color.main_green));
                        onRecordingSucceeded();
                    } else {
                        topFillOverlay.setBackgroundColor(getResources().getColor(R.color.beme_red));
                        onRecordingFailed();
                    }
                    // The reset task runs 500 ms after the result colour is chosen.
                    new Handler().postDelayed(new DelayedResultResetTask(this), 500);
                } else {
                    showRed = true;
                    onRecordingFailed();
                }

                // Exit the immersive mode
                ImmersiveMode.exitImmersiveMode(this);
            }
        }
    }


    /**
     * Removes the view from its parent, if it has one.
     * @return whether the view had a parent
     */
    boolean detachFromParent(View view) {
        // The return value only reflects that a parent existed. A failed ViewGroup cast or
        // removeView call is logged, not rethrown.
        boolean success = false;
        boolean hasParent = view.getParent() != null;
        if (hasParent) {
            ViewParent parent = view.getParent();
            try {
                ((ViewGroup) parent).removeView(view);
            } catch (Exception e) {
                UserIdentityReporter.logException(e);
            }
            success = true;
        }
        return success;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then the shared recording permission helper.
        RecordingPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private boolean hasLocationPermission() {
        return PermissionCheck.hasPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION});
    }

    public void initRecorder() {
        // Until this runs, onSensorChanged ignores all events and onPause skips stopping.
        this.recorder = createRecorder();
    }
}
