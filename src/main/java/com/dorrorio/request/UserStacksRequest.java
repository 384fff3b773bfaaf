/*
 * Lists a user's stacks with GET on /v1/users/{userId}/stacks. A non-null path given to the
 * constructor replaces that path entirely; user 9 with no override gives /v1/users/9/stacks.
 */
package com.dorrorio.request;

public class UserStacksRequest extends ApiRequest {

    private long userId;
    private String pathOverride;

    public UserStacksRequest(long userId,String path) {
        this.userId = userId;
        this.pathOverride = path;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return pathOverride != null ? pathOverride : defaultPath();
    }

    @Override
    public String defaultPath() {
        return "/v1/users/" + userId + "/stacks";
    }
}
