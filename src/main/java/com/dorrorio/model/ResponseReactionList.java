/*
 * Pairs a shared ResponseMeta with a list of Reaction entries; both are plain fields that stay
 * null until set.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseReactionList {
    private ResponseMeta meta;
    private List<Reaction> response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<Reaction> getResponse() {
        return this.response;
    }

    public void setResponse(List<Reaction> response) {
        this.response = response;
    }
}
