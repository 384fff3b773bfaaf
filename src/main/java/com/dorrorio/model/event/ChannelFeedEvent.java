/*
 * Wraps a list of feed rows, set once in the constructor and returned unchanged by its getter.
 */
package com.dorrorio.model.event;

import com.dorrorio.model.MainFeedRow;

import java.util.List;

public class ChannelFeedEvent {

    private List<MainFeedRow> mChannelFeedRows;

    public ChannelFeedEvent(List<MainFeedRow> channelFeedRows) {
        mChannelFeedRows = channelFeedRows;
    }

    public List<MainFeedRow> getChannelFeedRows() {
        return mChannelFeedRows;
    }
}
