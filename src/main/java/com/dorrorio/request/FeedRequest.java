/*
 * Fetches the current user's main feed with GET, from /v1/me/feed or from a path the caller gives.
 * Rows are parsed through MainFeedDeserializer, so each row becomes the subclass its type names.
 */
package com.dorrorio.request;

import com.dorrorio.model.MainFeedRow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class FeedRequest extends ApiRequest {
    /**
     * Null selects defaultPath(); any other value is taken as the whole path, including any query
     * text it contains.
     */
    String pathOverride;

    public FeedRequest(String path) {
        this.pathOverride = path;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        return pathOverride != null ? pathOverride : defaultPath();
    }

    @Override
    public String defaultPath() {
        return "/v1/me/feed";
    }

    @Override
    public Gson gson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MainFeedRow.class, new MainFeedDeserializer());
        return gsonBuilder.create();
    }
}
