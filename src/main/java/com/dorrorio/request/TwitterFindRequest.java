/*
 * Posts an OAuth token and its secret to /friends/find/twitter, under oauth_token and
 * oauth_token_secret. These are the same field names that StackShareRequest uses for its twitter
 * entry.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

public class TwitterFindRequest extends ApiRequest {

    private String body;

    public TwitterFindRequest(String token, String tokenSecret) {
        body = JsonBuilder.create()
                .put("oauth_token", token)
                .put("oauth_token_secret", tokenSecret)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/friends/find/twitter";
    }

    @Override
    public String body() {
        return body;
    }
}
