/*
 * Fetches recommended channels for one stack of a user with GET on
 * /v1/users/{userId}/stacks/{stackId}/recommended_channels, inserting both ids as given.
 */
package com.dorrorio.request;

public class RecommendedChannelsRequest extends ApiRequest {

    private String userId;
    private String stackId;

    public RecommendedChannelsRequest(String userId, String stackId) {
        this.userId = userId;
        this.stackId = stackId;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/stacks/" + stackId + "/recommended_channels";
    }
}
