package com.dorrorio.model;

/**
 * The answer of /clips/create: the new clip with its stack and upload URL.
 */
public class ResponseClipCreate {
    private ResponseMeta meta;
    private Clip response;

    public ResponseMeta getMeta() {
        return meta;
    }

    public Clip getResponse() {
        return response;
    }
}
