package com.dorrorio.clips;

import com.dorrorio.model.ResponseChannelList;
import com.dorrorio.request.RecommendedChannelsRequest;

/**
 * Requests one page of recommended channels for query, starting at offset.
 */
class ChannelListTask implements Runnable {
    final FeedManager manager;
    final String query;
    final Long offset;

    ChannelListTask(FeedManager manager, String query, Long offset) {
        this.manager = manager;
        this.query = query;
        this.offset = offset;
    }

    @Override
    public void run() {
        // A null offset throws NullPointerException here, on the executor thread.
        RecommendedChannelsRequest request = new RecommendedChannelsRequest(query, Long.toString(offset));
        ApiClient.getInstance().execute2(request, new ChannelListCallback(this, ResponseChannelList.class));
    }
}
