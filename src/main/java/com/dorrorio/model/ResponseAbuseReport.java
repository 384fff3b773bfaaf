/*
 * Wraps response meta together with a nested response that holds one abuse report, reached through
 * getResponse().getAbuseReport().
 */
package com.dorrorio.model;

public class ResponseAbuseReport {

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
     * Static nested, holding only the abuse_report field behind a camelCase accessor.
     */
    public static class Response {

        private AbuseReport abuse_report;

        public AbuseReport getAbuseReport() {
            return abuse_report;
        }

        public void setAbuseReport(AbuseReport abuse_report) {
            this.abuse_report = abuse_report;
        }
    }
}
