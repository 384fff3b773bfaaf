/*
 * Deletes a clip in one of two forms. Given clip and stack ids, it sends DELETE to the clip's path
 * under the current user's stack; with the no-argument constructor it sends POST to /clips/delete.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;

/**
 * Delete clip request.
 */
public class ClipDeleteRequest extends ApiRequest {


    /**
     * Boxed so that null can mark the no-argument form; path() and method() both switch on it.
     */
    private Long clipId;

    private Long stackId;

    public ClipDeleteRequest(long clipId,long stackId) {
        this.clipId = clipId;
        this.stackId = stackId;
    }

    public ClipDeleteRequest() {
        // stackId also stays null here, but it is only read when clipId is set.
        this.clipId = null;
    }

    @Override
    public String path() {
        // The user id is read from UserPref on each call, so it reflects the stored user at the
        // moment the path is built.
        return clipId != null ? "/v1/users/" + UserPref.get().getUser().getId() + "/stacks/" + stackId + "/clips/" + clipId : "/clips/delete";
    }

    @Override
    public String method() {
        return clipId != null ? "DELETE" :"POST";
    }
}
