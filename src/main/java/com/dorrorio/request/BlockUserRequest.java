/*
 * Sends a POST with no body that blocks the user whose numeric id is appended to the path; id 15
 * gives /blocking/add/15.
 */
package com.dorrorio.request;

public class BlockUserRequest extends ApiRequest {

    private long userId;

    public BlockUserRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public String path() {
        return "/blocking/add/" + userId;
    }

    @Override
    public String method() {
        return "POST";
    }
}
