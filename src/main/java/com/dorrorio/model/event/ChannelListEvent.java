/*
 * Pairs a stack id with a channel list. Both are set at construction, and the list is held by
 * reference, not copied.
 */
package com.dorrorio.model.event;

import com.dorrorio.model.Channel;

import java.util.List;

public class ChannelListEvent {

    private long mStackId;

    private List<Channel> mChannelList;

    public ChannelListEvent(long stackId, List<Channel> channelList) {
        this.mStackId = stackId;
        this.mChannelList = channelList;
    }

    public long getStackId() {
        return mStackId;
    }

    public List<Channel> getChannelList() {
        return mChannelList;
    }
}
