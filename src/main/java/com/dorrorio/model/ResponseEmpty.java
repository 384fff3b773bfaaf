package com.dorrorio.model;

/**
 * The answer of a request whose response body is not read: only its meta.
 */
public class ResponseEmpty {
    private ResponseMeta meta;

    public ResponseMeta getMeta() {
        return meta;
    }
}
