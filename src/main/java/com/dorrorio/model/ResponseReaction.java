/*
 * Wraps a ResponseMeta and a one-field Response object that holds a single Reaction, so reaching
 * the reaction takes two getters, either of which may return null.
 */
package com.dorrorio.model;

public class ResponseReaction {
    private ResponseMeta meta;
    private Response response;

    public ResponseMeta getMeta() {
        return this.meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public Response getResponse() {
        return this.response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * A static nested class, so it can be built on its own without an enclosing ResponseReaction.
     */
    public static class Response {
        private Reaction reaction;

        public Reaction getReaction() {
            return this.reaction;
        }

        public void setReaction(Reaction reaction) {
            this.reaction = reaction;
        }
    }
}
