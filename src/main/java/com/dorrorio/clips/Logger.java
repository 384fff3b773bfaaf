package com.dorrorio.clips;

import android.util.Log;

import com.crash.reporting.UserIdentityReporter;

/**
 * Use this class for writing log messages.
 */
public class Logger {
    /**
     * Resolves to "Logger".
     */
    private static final String TAG = Logger.class.getSimpleName();

    /**
     * Log a message.
     *
     * @param message A log message to log.
     */
    public static void log(String message) {
        log(message, null);
    }

    /**
     * Log an exception with a message.
     *
     * @param message A message describing the exception scenario.
     * @param e Exception to log.
     */
    public static void log(String message, Throwable e) {
        // The message is passed to UserIdentityReporter in both branches. Logcat gets the stack
        // trace only when e is not null.
        UserIdentityReporter.log(message);
        if (e != null) {
            UserIdentityReporter.logException(e);
            Log.e(TAG, message, e);
        }
        else {
            Log.e(TAG, message);
        }
    }
}
