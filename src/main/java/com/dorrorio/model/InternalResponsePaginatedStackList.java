/*
 * Pairs response metadata with a list of stacks.
 */
package com.dorrorio.model;

import java.util.List;

public class InternalResponsePaginatedStackList {

    private ResponseMeta meta;
    private List<Stack> data;

    public ResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    /**
     * The stacks live in the field data but are reached only through getResponse and setResponse.
     */
    public List<Stack> getResponse() {
        return data;
    }

    public void setResponse(List<Stack> response) {
        this.data = response;
    }
}
