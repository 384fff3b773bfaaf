/*
 * Wraps response meta together with a nested response that carries a user id and its Auth key and
 * secret, reached through getResponse().getUserId() and getResponse().getAuth().
 */
package com.dorrorio.model;

public class ResponseAuth {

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

    public static class Response {

        /**
         * user_id is a primitive long, so it reads 0 when unset, while auth stays null.
         */
        private long user_id;
        private Auth auth;

        public long getUserId() {
            return user_id;
        }

        public void setUserId(long userId) {
            this.user_id = userId;
        }

        public Auth getAuth() {
            return auth;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }
    }
}
