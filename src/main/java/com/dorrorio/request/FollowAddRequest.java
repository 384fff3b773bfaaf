/*
 * Follows several users in one POST to /following/add. The body lists their ids under user_ids and
 * records a source value.
 */
package com.dorrorio.request;

import java.util.List;

import org.json.JSONArray;

import com.dorrorio.utils.JsonBuilder;

public class FollowAddRequest extends ApiRequest {

    private String body;

    public FollowAddRequest(List<String> userIds, String source) {
        // The ids are strings, so the array holds JSON strings, for example ["5","9"] for ids 5
        // and 9.
        JSONArray jsonUserIds = new JSONArray(userIds);
        // The body is serialized once here, so body() returns the same text on every call.
        body = JsonBuilder.create()
                .put("user_ids", jsonUserIds)
                .put("source", source)
                .getJson().toString();
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/following/add";
    }

    @Override
    public String body() {
        return body;
    }
}
