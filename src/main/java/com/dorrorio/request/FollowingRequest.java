/*
 * Lists the users a given user follows with GET on /v1/users/{userId}/following, inserting the id
 * string as given.
 */
package com.dorrorio.request;

public class FollowingRequest extends ApiRequest {

    private String userId;

    public FollowingRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/following";
    }
}
