/*
 * Sends a POST with no body and no parameters to /auth/disconnect/twitter.
 */
package com.dorrorio.request;

public class TwitterDisconnectRequest extends ApiRequest {

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String path() {
        return "/auth/disconnect/twitter";
    }
}
