/*
 * Posts an access token to /friends/find/facebook. The token is placed in the JSON body under
 * access_token when the object is built, so body() always returns that same text.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

public class FacebookFindRequest extends ApiRequest {

    private String body;

    public FacebookFindRequest(String token) {
        body = JsonBuilder.create()
                .put("access_token", token)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/friends/find/facebook";
    }

    @Override
    public String body() {
        return body;
    }
}
