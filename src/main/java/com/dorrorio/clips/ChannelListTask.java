package com.dorrorio.clips;

import com.dorrorio.model.ResponseChannelList;
import com.dorrorio.request.RecommendedChannelsRequest;

/**
 * Requests the channels recommended for the user's stack.
 */
class ChannelListTask implements Runnable {
    final FeedManager manager;
    final String userId;
    final Long stackId;

    ChannelListTask(FeedManager manager, String userId, Long stackId) {
        this.manager = manager;
        this.userId = userId;
        this.stackId = stackId;
    }

    @Override
    public void run() {
        // A null stackId throws NullPointerException here, on the executor thread.
        RecommendedChannelsRequest request = new RecommendedChannelsRequest(userId, Long.toString(stackId));
        ApiClient.getInstance().execute(request, new ChannelListCallback(this, ResponseChannelList.class));
    }
}
