package com.talralio.sdk.update;

import android.app.Activity;

import com.talralio.sdk.util.ApiRequestTask;

import java.util.concurrent.Semaphore;

public class UpdateChecker {
    // Allows only one update dialog to be shown at a time
    static final Semaphore semaphore = new Semaphore(1);

    /**
     * Each call sends a request. The limit of one dialog is applied later through the semaphore.
     */
    public static void checkForUpdate(Activity activity) {
        new ApiRequestTask(new UpdateCallback(activity)).execute("/api/sdk/check-version/android");
    }
}
