/*
 * Sends a GET with no body or parameters to /auth/valet/exchange.
 */
package com.dorrorio.request;

public class ValetExchangeRequest extends ApiRequest {

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return "/auth/valet/exchange";
    }
}
