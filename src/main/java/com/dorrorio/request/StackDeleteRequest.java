/*
 * Deletes one of the current user's stacks with DELETE. The stack id comes from the constructor,
 * and the user id in the path comes from UserPref each time path() is called.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;

/**
 * Delete stack request.
 */
public class StackDeleteRequest extends ApiRequest {


    private Long stackId;

    public StackDeleteRequest(long stackId) {
        this.stackId = stackId;
    }

    @Override
    public String path() {
        return "/v1/users/" + UserPref.get().getUser().getId() + "/stacks/" + stackId;
    }
    @Override
    public String method() {
        return "DELETE";
    }
}
