/*
 * Fetches discovery rows with GET. The rows come either from a path the caller supplies or from
 * the default path with the user's coordinates as query parameters, and MainFeedDeserializer
 * parses them.
 */
package com.dorrorio.request;

import com.dorrorio.clips.Coordinates;
import com.dorrorio.model.MainFeedRow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DiscoveryRequest extends ApiRequest {

    /**
     * Stays null in the location constructor, so path() falls back to defaultPath() there.
     */
    String pathOverride;

    public DiscoveryRequest(String path) {
        this.pathOverride = path;
    }

    public DiscoveryRequest(Coordinates location) {
        // Coordinates of exactly 0,0 are taken as unknown and no parameters are added. A point
        // such as latitude 0, longitude 12.5 still sends both values.
        if(location.getLatitude() != 0d || location.getLongitude() != 0d) {
            // These go into the parameter map that ApiRequest.query() turns into
            // ?latitude=...&longitude=..., with Double.toString giving text such as 51.5.
            putParam("latitude", Double.toString(location.getLatitude()));
            putParam("longitude", Double.toString(location.getLongitude()));
        }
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
        return "/v1/me/discovery";
    }

    @Override
    public Gson gson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MainFeedRow.class, new MainFeedDeserializer());
        return gsonBuilder.create();
    }
}
