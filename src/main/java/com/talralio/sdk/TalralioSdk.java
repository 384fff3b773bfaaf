package com.talralio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talralio.sdk.feedback.FeedbackActivity;
import com.talralio.sdk.feedback.ScreenshotCache;
import com.talralio.sdk.feedback.ViewCapture;
import com.talralio.sdk.utils.SdkState;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Entry point of the SDK. The host application calls init once from Application.onCreate; from
 * then on LifecycleCallbacks tells the SDK which activity is in front, and a shake of the device
 * opens the feedback screen over it.
 */
public final class TalralioSdk implements ShakeDetector.Listener {

    /**
     * Registered while a non-ignored activity is resumed, see LifecycleCallbacks.
     */
    final ShakeDetector sensorListener = new ShakeDetector(this);

    /**
     * Weak, so the SDK never keeps a finished activity alive.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    private TalralioSdk() {
    }

    /**
     * Starts the SDK for the application; call it once, from Application.onCreate.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks(new TalralioSdk()));
    }

    void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Captures the screen of the activity in front into ScreenshotCache and opens the feedback
     * screen on it. The cache key goes into the intent instead of the bitmap itself.
     */
    @Override
    public void onShake() {
        Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing() || SdkState.isIgnoredActivity(activity)) {
            return;
        }
        Bitmap screenshot = ViewCapture.capture(activity.getWindow().getDecorView());
        String cacheKey = UUID.randomUUID().toString();
        ScreenshotCache.getCache().put(cacheKey, screenshot);

        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("TALRALIO_FEEDBACK_SCREENSHOT_CACHE_KEY", cacheKey);
        activity.startActivity(intent);
    }
}
