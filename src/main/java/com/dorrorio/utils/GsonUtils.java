package com.dorrorio.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    private static final String TAG = GsonUtils.class.getSimpleName();

    /**
     * Parses json into a new instance of the class. Null or empty input, or json that doesn't
     * parse into the class, gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e(TAG, "Couldn't parse " + clazz.getSimpleName() + " from json.", e);
            return null;
        }
    }
}
