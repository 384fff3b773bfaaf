/*
 * Registers a new clip with a POST to /clips/create. The JSON body holds the current user's id,
 * the recording time, the location and which camera was used.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.JsonBuilder;

/**
 * Create clip request.
 */
public class ClipCreateRequest extends ApiRequest {

    private String body;

    public ClipCreateRequest(long recordedAt, double latitude, double longitude, boolean isFront) {
        // The body is built when the object is created, so UserPref must already hold a user at
        // that point, and later changes there do not affect this request.
        body = JsonBuilder.create()
                .put("user_id", UserPref.get().getUser().getId())
                .put("recorded_at", recordedAt)
                .put("latitude", latitude)
                .put("longitude", longitude)
                .put("camera", isFront ? "front" : "back")
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/clips/create";
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String body() {
        return body;
    }
}
