/*
 * Holds two fixed integer constants, bb_sdk_theme and dialog_feedback.
 */
package com.talralio.sdk;

public final class StyleIds {
    public static final int bb_sdk_theme = 2131427362;
    public static final int dialog_feedback = 2131427761;
}
