/*
 * Holds four fixed public integer constants under bb_ names, with no behavior.
 */
package com.talralio.sdk;

public final class LayoutIds {
    public static final int bb_build_info_activity = 2130903069;
    public static final int bb_demo_activity = 2130903070;
    public static final int bb_feedback_activity = 2130903071;
    public static final int bb_feedback_dialog = 2130903072;
}
