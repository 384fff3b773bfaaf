package com.talralio.sdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Where the SDK stays out of the way: its own screens (feedback, build info, demo) get no shake
 * listener and no demo on top of them.
 */
public final class SdkState {

    private SdkState() {
    }

    /**
     * True for the SDK's own activities.
     */
    public static boolean isIgnoredActivity(Activity activity) {
        return activity.getClass().getName().startsWith("com.talralio.sdk.");
    }

    /**
     * True when the context is one of the SDK's own activities.
     */
    public static boolean isDisabled(Context context) {
        return context instanceof Activity && isIgnoredActivity((Activity) context);
    }
}
