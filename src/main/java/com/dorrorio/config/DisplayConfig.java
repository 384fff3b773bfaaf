package com.dorrorio.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes that video views lay out by: the screen width in pixels and the size of the portrait 3:4
 * videos that clips are recorded and streamed in. init() must run before getInstance().
 */
public class DisplayConfig {
    private static final int VIDEO_WIDTH = 480;
    private static final int VIDEO_HEIGHT = 640;

    private static DisplayConfig instance;

    private final int screenWidth;

    private DisplayConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /**
     * Reads the screen size once; ApplicationData calls this at start-up.
     */
    public static void init(Context context) {
        instance = new DisplayConfig(context);
    }

    public static DisplayConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call init before use.");
        }
        return instance;
    }

    public int screenWidth() {
        return screenWidth;
    }

    public int videoWidth() {
        return VIDEO_WIDTH;
    }

    public int videoHeight() {
        return VIDEO_HEIGHT;
    }
}
