/*
 * Guava function that the adapter's tag-button click uses to turn a stack's channels into int
 * channel ids for FeedManager.
 */
package com.dorrorio.adapters;

import com.dorrorio.model.Channel;
import com.google.common.base.Function;

class ChannelIdMapper implements Function<Channel, Integer> {
    final MainFeedAdapter outer;

    ChannelIdMapper(MainFeedAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public Integer apply(Channel input) {
        // The id is narrowed with an int cast.
        return (int)input.getId();
    }
}
