package com.talralio.sdk.config;

/**
 * Switches for the SDK's optional parts. The host application may change them before its first
 * activity starts.
 */
public final class SdkConfig {

    /**
     * Asks the SDK server for a newer build on every activity resume and offers it in a dialog.
     */
    public static boolean autoUpdateEnabled = true;

    /**
     * Shows the demo screen once, on the first activity resume after install.
     */
    public static boolean demoEnabled = true;

    private SdkConfig() {
    }
}
