/*
 * Marks a clip as uploaded with a POST to /clips/{clipId}/update. The body holds the state
 * "uploaded" and an id read from the current user.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.JsonBuilder;

public class ClipUpdateRequest extends ApiRequest {

    private long clipId;

    private String body;

    public ClipUpdateRequest(long clipId) {
        this.clipId = clipId;

        // The body is built once at construction, so UserPref must hold a user at that point.
        body = JsonBuilder.create()
                .put("id", UserPref.get().getUser().getId())
                .put("state", "uploaded")
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/clips/" + clipId + "/update";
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
