/*
 * Assigns channels to a user's stack with a POST to /v1/users/{userId}/stacks/{stackId}/channels.
 * The body lists the channel ids under channel_ids.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonArrayBuilder;
import com.dorrorio.utils.JsonBuilder;

import java.util.List;

public class StackChannelsRequest extends ApiRequest {

    private String userId;
    private String stackId;
    private String body;

    public StackChannelsRequest(String userId, String stackId, List<Integer> channelIds) {
        this.userId = userId;
        this.stackId = stackId;

        JsonBuilder jsonBuilder = JsonBuilder.create();
        jsonBuilder.put("channel_ids", JsonArrayBuilder.create().addAll(channelIds).getJson());
        // The body is serialized to a string in the constructor, so changes to channelIds after
        // construction do not reach the request.
        body = jsonBuilder.getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/stacks/" + stackId + "/channels";
    }

    @Override
    public String body() {
        return body;
    }
}
