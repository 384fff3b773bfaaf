/*
 * Builds a POST request that reports a piece of content to /abusereports/create. The content is
 * identified by its type, its id and the id of its owner.
 */
package com.dorrorio.request;

import com.dorrorio.utils.JsonBuilder;

public class AbuseReportRequest extends ApiRequest {

    private String body;

    public AbuseReportRequest(String contentType, long contentId, long contentOwnerId) {
        // The JSON body is serialized once here, so every call to body() returns the same text;
        // arguments ("clip", 42, 7) give content_type clip, content_id 42 and content_owner_id 7.
        body = JsonBuilder.create()
                .put("content_type", contentType)
                .put("content_id", contentId)
                .put("content_owner_id", contentOwnerId)
                .getJson().toString();
    }

    @Override
    public String path() {
        return "/abusereports/create";
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public String body() {
        return body;
    }
}
