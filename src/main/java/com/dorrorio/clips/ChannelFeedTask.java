/*
 * Runs on FeedManager's single executor thread and only queues the asynchronous request.
 * ChannelFeedCallback later writes the result into FeedManager's rows.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.ChannelFeedRequest;

import java.util.List;

/**
 * Requests the feed of the channel ids handed to FeedManager.loadFeed.
 */
class ChannelFeedTask implements Runnable {
    final FeedManager manager;
    final List channelIds;

    ChannelFeedTask(FeedManager manager, List<Integer> channelIds) {
        this.manager = manager;
        this.channelIds = channelIds;
    }

    @Override
    public void run() {
        ChannelFeedRequest request = new ChannelFeedRequest(channelIds);
        ApiClient.getInstance().execute(request, new ChannelFeedCallback(this, ResponseMeFeed.class));
    }
}
