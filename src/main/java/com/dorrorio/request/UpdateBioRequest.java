/*
 * Updates the user's bio with a POST to /users/update. The body holds only the bio field and is
 * serialized when the object is created.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

/**
 * Update user request.
 */
public class UpdateBioRequest extends ApiRequest {

    private String body;

    public UpdateBioRequest(String bio) {
        body = JsonBuilder.create()
                .put("bio", bio)
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/users/update";
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String body() {
        return body;
    }
}
