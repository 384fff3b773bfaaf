package com.dorrorio.request;

/**
 * Reads the service shutdown details for the signed-in user.
 */
public class ShutdownRequest extends ApiRequest {

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/v1/me/shutdown";
    }
}
