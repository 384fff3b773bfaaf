/*
 * Sends an upload token with POST to the current user's image_token path, the same path that
 * ImageTokenGetRequest reads with GET. The body is built in the constructor, while the user id in
 * the path is read from UserPref when path() is called.
 */
package com.dorrorio.request;

import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.JsonBuilder;

public class ImageUploadTokenRequest extends ApiRequest {

    private String uploadToken;
    private String body;

    public ImageUploadTokenRequest(String uploadToken) {
        this.uploadToken = uploadToken;
        body = JsonBuilder.create()
                .put("upload_token", this.uploadToken)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/v1/users/" + UserPref.get().getUser().getId() + "/image_token";
    }

    @Override
    public String body() {
        return body;
    }
}
