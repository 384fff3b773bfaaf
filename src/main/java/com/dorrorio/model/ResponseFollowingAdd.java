package com.dorrorio.model;

/**
 * The answer of a follow or unfollow.
 */
public class ResponseFollowingAdd {
    private ResponseMeta meta;

    public ResponseMeta getMeta() {
        return meta;
    }
}
