package com.dorrorio.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chainable builder for a JSON object, used for request bodies. Values may be strings, numbers,
 * booleans, JSONObjects or JSONArrays; a null value leaves the key out.
 */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Only a null key or a NaN or infinite number gets here.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
