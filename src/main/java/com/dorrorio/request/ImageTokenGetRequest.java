/*
 * Reads the current user's image token with GET. The user id comes from UserPref each time path()
 * runs, so a user must be stored then.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;

public class ImageTokenGetRequest extends ApiRequest {

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/users/" + UserPref.get().getUser().getId() + "/image_token";
    }
}
