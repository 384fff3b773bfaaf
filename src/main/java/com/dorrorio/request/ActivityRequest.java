/*
 * Fetches the current user's activity with GET, either from the default path or from a path the
 * caller supplies. The reply is parsed with a Gson that knows how to pick activity subclasses.
 */
package com.dorrorio.request;

import com.dorrorio.model.MeActivityObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ActivityRequest extends ApiRequest {

    /**
     * Null means use defaultPath(); a non-null value replaces the whole path.
     */
    private String pathOverride;

    public ActivityRequest(String path) {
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
        return "/v1/me/activity";
    }

    @Override
    public Gson gson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registers ActivityDeserializer, so each MeActivityObject in the response is built as the
        // subclass named by its type field.
        gsonBuilder.registerTypeAdapter(MeActivityObject.class, new ActivityDeserializer());
        return gsonBuilder.create();
    }
}
