/*
 * Turns one activity JSON object into a MeActivityObject by reading its "type" field and handing
 * the object back to Gson for the matching concrete class. ActivityRequest registers it, so
 * activity lists are parsed this way.
 */
package com.dorrorio.request;

import com.dorrorio.model.MeActivityObject;
import com.dorrorio.model.ReactionActivityObjectType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Activity deserializer.
 */
public class ActivityDeserializer implements JsonDeserializer<MeActivityObject> {

    @Override
    public MeActivityObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws if the element is not a JSON object, so each activity entry must
        // be an object.
        JsonObject activityJson = json.getAsJsonObject();
        if (activityJson.has("type")) {
            String type = activityJson.get("type").getAsString();
            if (type.equals("reaction") || type.equals("reaction_video")) {
                // The context is asked for the concrete class, which does not match the adapter
                // registered for MeActivityObject, so this call does not loop back into this
                // method.
                return context.deserialize(json, ReactionActivityObjectType.class);
            }
        }
        // A missing type, or any type other than the two listed, yields null, so parsed lists can
        // contain null entries.
        return null;
    }
}
