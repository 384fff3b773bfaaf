/*
 * Creates a reaction on a user's stack with a POST. The body holds the image count, the reaction
 * type and the device's location.
 */
package com.dorrorio.request;

import com.dorrorio.clips.Coordinates;
import com.dorrorio.clips.LocationTracker;
import com.dorrorio.utils.JsonBuilder;

public class ReactionCreateRequest extends ApiRequest {

    private String userId;
    private String stackId;
    private String body;

    /**
     * userId and stackId only shape the path; the body carries numImages, latitude, longitude and
     * type.
     */
    public ReactionCreateRequest(String userId, String stackId, int numImages, String type) {
        this.userId = userId;
        this.stackId = stackId;

        // The location is taken from LocationTracker when the request is constructed, not when it
        // is sent, so a request built early carries the position from that moment.
        Coordinates location = LocationTracker.getInstance().getLocation();

        body = JsonBuilder.create()
                .put("num_images", numImages)
                .put("latitude", location.getLatitude())
                .put("longitude", location.getLongitude())
                .put("type", type)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        // User 3 and stack 8 give /v1/users/3/stacks/8/reactions, the same path
        // ReactionListRequest reads with GET.
        return "/v1/users/" + userId + "/stacks/" + stackId + "/reactions";
    }

    @Override
    public String body() {
        return body;
    }
}
