/*
 * Follows one user with a POST that has no body, sent to /following/add/ followed by the id string
 * as given.
 */
package com.dorrorio.request;

public class FollowAddByIdRequest extends ApiRequest {

    private String userId;

    public FollowAddByIdRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String path() {
        return "/following/add/" + userId;
    }

    @Override
    public String method() {
        return "POST";
    }
}
