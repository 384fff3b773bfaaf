/*
 * Sends a push token in a POST to /auth/provide/pushtoken. The token is serialized into the body
 * under push_token when the object is created.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

public class PushTokenRequest extends ApiRequest {

    private String body;

    public PushTokenRequest(String pushToken) {
        body = JsonBuilder.create()
                .put("push_token", pushToken)
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/auth/provide/pushtoken";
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
