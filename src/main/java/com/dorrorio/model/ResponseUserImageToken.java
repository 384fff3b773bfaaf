/*
 * Wraps a ResponseMeta and a nested Response holding three upload values: a token, a URL and an
 * expiry stored as a long. None of them is checked or derived here; the expiry is returned exactly
 * as it was set, with no unit conversion.
 */
package com.dorrorio.model;

public class ResponseUserImageToken {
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
     * A static nested class with package-private fields and an explicit no-argument constructor,
     * so it can be created empty and filled through the setters or directly by code in this
     * package.
     */
    public static class Response {
        String upload_token;
        String upload_url;
        long upload_url_expires_at;

        public Response() {
        }

        public String getUploadToken() {
            return this.upload_token;
        }

        public void setUploadToken(String upload_token) {
            this.upload_token = upload_token;
        }

        public String getUploadUrl() {
            return this.upload_url;
        }

        public void setUploadUrl(String upload_url) {
            this.upload_url = upload_url;
        }

        public long getUploadUrlExpiresAt() {
            return this.upload_url_expires_at;
        }

        public void setUploadUrlExpiresAt(long upload_url_expires_at) {
            this.upload_url_expires_at = upload_url_expires_at;
        }
    }
}
