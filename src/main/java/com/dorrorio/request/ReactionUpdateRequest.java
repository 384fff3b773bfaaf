/*
 * Marks a reaction as uploaded with a POST to the reaction's own path under the user's stack.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

public class ReactionUpdateRequest extends ApiRequest {

    private String userId;
    private String stackId;
    private String reactionId;
    private String body;

    public ReactionUpdateRequest(String userId, String stackId, String reactionId) {
        this.userId = userId;
        this.stackId = stackId;
        this.reactionId = reactionId;

        // The body has the single field state set to uploaded and is the same for every reaction;
        // only the path varies with the three ids.
        body = JsonBuilder.create()
                .put("state", "uploaded")
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/stacks/" + stackId + "/reactions/" + reactionId;
    }

    @Override
    public String body() {
        return body;
    }
}
