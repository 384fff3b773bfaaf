/*
 * Requests the feed for a set of channels with GET, passing the ids as a comma-separated
 * channel_ids parameter. Feed rows are parsed through MainFeedDeserializer.
 */
package com.dorrorio.request;

import android.text.TextUtils;

import com.dorrorio.model.MainFeedRow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ChannelFeedRequest extends ApiRequest {

    private List<Integer> channelIds;

    public ChannelFeedRequest(List<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        // The query is built into the path itself rather than through putParam: ids [3, 7, 12]
        // give /v1/channels/feed?channel_ids=3,7,12, and an empty list leaves channel_ids empty.
        return defaultPath() + "?" + "channel_ids=" + TextUtils.join(",", channelIds);
    }

    @Override
    public String defaultPath() {
        return "/v1/channels/feed";
    }

    @Override
    public Gson gson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets each MainFeedRow be built as the row subclass its type field names.
        gsonBuilder.registerTypeAdapter(MainFeedRow.class, new MainFeedDeserializer());
        return gsonBuilder.create();
    }
}
