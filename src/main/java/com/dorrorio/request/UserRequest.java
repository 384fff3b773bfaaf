/*
 * Reads a user's data with GET.
 */
package com.dorrorio.request;

/**
 * Read user request.
 */
public class UserRequest extends ApiRequest {

    private Long userId;

    public UserRequest(Long userId) {
        this.userId = userId;
    }

    @Override
    public String path() {
        // Null selects the current user's path /v1/me; id 12 gives /v1/users/12.
        return userId != null ? "/v1/users/" + userId : "/v1/me";
    }

    @Override
    public String method() {
        return "GET";
    }
}
