/*
 * Pairs a shared ResponseMeta with a list of MainFeedRow entries; both are plain fields that stay
 * null until set.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseMeFeed {
    private ResponseMeta meta;
    private List<MainFeedRow> response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<MainFeedRow> getResponse() {
        return this.response;
    }

    public void setResponse(List<MainFeedRow> response) {
        this.response = response;
    }
}
