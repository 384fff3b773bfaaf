package com.dorrorio.utils;

import org.json.JSONArray;

import java.util.Collection;

/**
 * Chainable builder for a JSON array, used for request bodies. A collection passed to add or
 * addAll adds each of its elements, so ["a","b"] is built from a list of "a" and "b".
 */
public class JsonArrayBuilder {

    private final JSONArray json = new JSONArray();

    public static JsonArrayBuilder create() {
        return new JsonArrayBuilder();
    }

    public JsonArrayBuilder add(Object value) {
        json.put(value);
        return this;
    }

    public JsonArrayBuilder add(Collection<?> values) {
        return addAll(values);
    }

    public JsonArrayBuilder addAll(Collection<?> values) {
        for (Object value : values) {
            json.put(value);
        }
        return this;
    }

    public JSONArray getJson() {
        return json;
    }
}
