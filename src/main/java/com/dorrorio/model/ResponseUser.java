package com.dorrorio.model;

/**
 * The answer of a user update: the user as saved.
 */
public class ResponseUser {
    private ResponseMeta meta;
    private Response response;

    public ResponseMeta getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private User user;

        public User getUser() {
            return user;
        }
    }
}
