/*
 * Pairs a ResponseMeta with a single User instead of a list; both stay null until set.
 */
package com.dorrorio.model;

public class ResponseUsersProfile {
    private ResponseMeta meta;
    private User response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public User getResponse() {
        return this.response;
    }

    public void setResponse(User response) {
        this.response = response;
    }
}
