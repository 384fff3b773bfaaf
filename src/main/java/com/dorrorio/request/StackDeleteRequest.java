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
        // The owner id comes from the stored current user at call time, not from a constructor
        // argument.
        return new StringBuilder().append("/v1/users/").append(UserPref.get().getUser().getId()).append("/stacks/").append(stackId).toString();
    }
    @Override
    public String method() {
        return "DELETE";
    }
}
