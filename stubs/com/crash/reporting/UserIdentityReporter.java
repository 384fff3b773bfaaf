package com.crash.reporting;

import android.util.Log;

/**
 * Stand-in for the app's crash-reporting facade (breadcrumbs, non-fatal exceptions, custom keys
 * and the signed-in user's identity). The crash-reporting service can't be had here, so every
 * call is written to the platform log under the tag "CrashReporting".
 */
public final class UserIdentityReporter {

    private static final String TAG = "CrashReporting";

    private UserIdentityReporter() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal: " + throwable, throwable);
    }

    public static void setLong(String key, long value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void reportUserId(String userId) {
        Log.i(TAG, "user id = " + userId);
    }

    public static void reportUserName(String userName) {
        Log.i(TAG, "user name = " + userName);
    }
}
