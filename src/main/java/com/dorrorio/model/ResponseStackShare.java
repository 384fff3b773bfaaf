/*
 * Wraps a ResponseMeta and a nested Response whose only content is a permalink string, so reading
 * the link takes two getters, either of which may return null.
 */
package com.dorrorio.model;

public class ResponseStackShare {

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

    public static class Response {
        /**
         * Package-private rather than private, so other classes in this package can read or write
         * it without the accessors.
         */
        String permalink;

        public String getPermalink() {
            return permalink;
        }

        public void setPermalink(String permalink) {
            this.permalink = permalink;
        }
    }
}
