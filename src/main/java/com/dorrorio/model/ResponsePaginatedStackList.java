/*
 * Pairs a shared ResponseMeta with a list of Stack entries; both are plain fields that stay null
 * until set.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponsePaginatedStackList {
    private ResponseMeta meta;
    private List<Stack> response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public List<Stack> getResponse() {
        return this.response;
    }

    public void setResponse(List<Stack> response) {
        this.response = response;
    }
}
