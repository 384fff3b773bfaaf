/*
 * Carries one screen description string, readable only through its getter.
 */
package com.dorrorio.model;

public class JsAnalyticsScreen {
    private String screen;  // screen description

    public String getScreen() {
        return screen;
    }
}
