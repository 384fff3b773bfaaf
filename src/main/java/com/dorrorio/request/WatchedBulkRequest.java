/*
 * Reports several watch events in one POST to /v1/me/watched/bulk. Each TrackingEvent becomes one
 * object in the watched_stacks array of the body.
 */
package com.dorrorio.request;

import com.dorrorio.clips.TrackingEvent;
import com.dorrorio.utils.JsonArrayBuilder;
import com.dorrorio.utils.JsonBuilder;
import com.google.gson.Gson;

import java.util.List;

public class WatchedBulkRequest extends ApiRequest {

    private String body;

    public WatchedBulkRequest(List<TrackingEvent> trackingEvents) {

        Gson gson = new Gson();
        JsonArrayBuilder watchedStacksArray = JsonArrayBuilder.create();
        // Events keep their list order; an empty list sends an empty array, and a null list throws
        // NullPointerException here.
        for (TrackingEvent trackingEvent : trackingEvents) {

            // The stack id goes under id, next to the event's user_id and duration, giving one
            // object for each event.
            watchedStacksArray.add(JsonBuilder.create()
                    .put("id", trackingEvent.stackId)
                    .put("user_id", trackingEvent.userId)
                    .put("duration", trackingEvent.duration)
                    .getJson());
        }

        body = JsonBuilder.create()
                .put("watched_stacks", watchedStacksArray.getJson())
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/v1/me/watched/bulk";
    }

    @Override
    public String body() {
        return body;
    }
}
