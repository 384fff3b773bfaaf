package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: each sent hit, with the tracking id and the current screen
 * name added, is kept in memory.
 */
public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (advertisingIdCollection) {
            hit.put("&adid", "1");
        }
        hits.add(hit);
    }
}
