/*
 * Wraps response meta with a nested response, so the users come from getResponse().getStrangers()
 * rather than from a flat list as in the contact, Facebook and Twitter responses.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseFindFriends {

    private ResponseMeta meta;
    private Response response;

    public ResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * A static nested holder for the strangers list only.
     */
    public static class Response {
        private List<FriendlyUser> strangers;

        public List<FriendlyUser> getStrangers() {
            return strangers;
        }

        public void setStrangers(List<FriendlyUser> strangers) {
            this.strangers = strangers;
        }
    }
}
