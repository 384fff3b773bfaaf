/*
 * Sends a POST with no body and no parameters to /auth/disconnect/facebook.
 */
package com.dorrorio.request;

public class FacebookDisconnectRequest extends ApiRequest {

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/auth/disconnect/facebook";
    }
}
