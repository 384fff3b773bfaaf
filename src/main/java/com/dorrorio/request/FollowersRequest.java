/*
 * Lists the followers of a user with GET on /v1/users/{userId}/followers, inserting the id string
 * as given.
 */
package com.dorrorio.request;

public class FollowersRequest extends ApiRequest {

    private String userId;

    public FollowersRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/users/" + userId + "/followers";
    }
}
