/*
 * Unfollows one user with a POST to /following/remove. The body wraps the single id in a user_ids
 * array, so the field takes the same array form that FollowAddRequest sends for several users.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonArrayBuilder;
import com.dorrorio.utils.JsonBuilder;

public class FollowRemoveRequest extends ApiRequest {

    private String body;

    public FollowRemoveRequest(long userId) {
        body = JsonBuilder.create()
                .put("user_ids", JsonArrayBuilder.create().add(userId).getJson())
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/following/remove";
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
