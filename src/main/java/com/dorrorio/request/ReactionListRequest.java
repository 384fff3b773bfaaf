/*
 * Lists the reactions on one stack of a user with GET. It uses the same collection path that
 * ReactionCreateRequest posts new reactions to.
 */
package com.dorrorio.request;

public class ReactionListRequest extends ApiRequest {

    private String userId;
    private String stackId;

    public ReactionListRequest(String userId, String stackId) {
        this.userId = userId;
        this.stackId = stackId;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/stacks/" + stackId + "/reactions";
    }
}
