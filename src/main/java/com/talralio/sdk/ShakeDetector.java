package com.talralio.sdk;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and reports a shake: an acceleration above SHAKE_THRESHOLD times
 * gravity. Shakes closer together than SHAKE_INTERVAL_MS count once.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Told on the thread that delivers the sensor events, the main thread.
     */
    public interface Listener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final Listener listener;
    private SensorManager sensorManager;
    private long lastShakeTime;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening, replacing an earlier registration. A device without an accelerometer is
     * never told of a shake.
     */
    public void register(SensorManager sensorManager) {
        unregister();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the force is 1 g, so only a strong movement passes the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD) {
            long now = SystemClock.elapsedRealtime();
            if (lastShakeTime == 0 || now - lastShakeTime > SHAKE_INTERVAL_MS) {
                lastShakeTime = now;
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
