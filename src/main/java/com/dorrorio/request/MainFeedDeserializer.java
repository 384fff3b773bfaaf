/*
 * Turns one feed row JSON object into a MainFeedRow subclass chosen by its "type" field.
 * FeedRequest, DiscoveryRequest and ChannelFeedRequest register it on their Gson.
 */
package com.dorrorio.request;

import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Main feed deserializer.
 */
public class MainFeedDeserializer implements JsonDeserializer<MainFeedRow> {

    @Override
    public MainFeedRow deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Throws if the element is not a JSON object, so every row in the response must be an
        // object.
        JsonObject mainFeedObjectJson = json.getAsJsonObject();
        if (mainFeedObjectJson.has("type")) {
            String type = mainFeedObjectJson.get("type").getAsString();
            // user_and_stacks and me_and_stacks share one class, MainFeedUserStacksRow.
            if (type.equals("user_and_stacks")) {
                // Asking the context for the concrete class does not re-enter this deserializer,
                // because it is registered only for MainFeedRow.
                return context.deserialize(json, MainFeedUserStacksRow.class);
            } else if (type.equals("me_and_stacks")) {
                return context.deserialize(json, MainFeedUserStacksRow.class);
            } else if (type.equals("search_preview")) {
                return context.deserialize(json, MainFeedRecommendedRow.class);
            } else if(type.equals("banner")) {
                return context.deserialize(json, MainFeedBannerRow.class);
            }
        }
        // Rows without a type, or with a type not listed above, become null, so callers iterating
        // rows must expect null entries; a new row type needs its own branch here.
        return null;
    }
}
