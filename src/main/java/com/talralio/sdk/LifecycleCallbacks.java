/*
 * Keeps TalralioSdk's current activity up to date and ties sensor, update and demo work to the
 * activity lifecycle. Creating, starting and resuming an activity each record it as current.
 * Resume also starts an update check when auto-update is on and lets DemoLauncher decide whether
 * to show the demo.
 */
package com.talralio.sdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.talralio.sdk.config.SdkConfig;
import com.talralio.sdk.demo.DemoLauncher;
import com.talralio.sdk.update.UpdateChecker;
import com.talralio.sdk.util.ActivityLifecycleAdapter;
import com.talralio.sdk.utils.SdkState;

class LifecycleCallbacks extends ActivityLifecycleAdapter {
    final TalralioSdk sdk;

    LifecycleCallbacks(TalralioSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.sdk.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.sdk.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.sdk.setCurrentActivity(activity);
        // Registration needs a sensor listener and a non-ignored activity, and it uses that
        // activity's sensor service.
        if (this.sdk.sensorListener != null && !SdkState.isIgnoredActivity(activity)) {
            this.sdk.sensorListener.register((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        }
        if (SdkConfig.autoUpdateEnabled) {
            UpdateChecker.checkForUpdate(activity);
        }
        DemoLauncher.maybeShowDemo(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause always unregisters, even for ignored activities that never registered on resume.
        if (this.sdk.sensorListener != null) {
            this.sdk.sensorListener.unregister();
        }
    }
}
