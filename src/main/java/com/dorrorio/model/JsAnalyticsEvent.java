/*
 * Carries an analytics event name and its string attributes, with helpers that pull out two of
 * them.
 */
package com.dorrorio.model;

import java.util.Map;

public class JsAnalyticsEvent {
    private String event;   // name of analytics event to log
    private Map<String, String> attributes; // attributes to send with analytics event

    public String getEvent() {
        return event;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    /**
     * Checks containsKey before get, so a missing source gives an empty string, but a key that is
     * present with a null value still returns null; getResult works the same way for result.
     */
    public String getSource() {
        if (getAttributes().containsKey("source"))
            return getAttributes().get("source");
        else
            return "";
    }

    public String getResult() {
        if (getAttributes().containsKey("result"))
            return getAttributes().get("result");
        else
            return "";
    }
}
