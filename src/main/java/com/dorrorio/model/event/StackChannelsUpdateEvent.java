/*
 * Carries a stack id and its channel list, set once in the constructor with no setters. The
 * caller's list is kept as passed, not copied.
 */
package com.dorrorio.model.event;

import com.dorrorio.model.Channel;

import java.util.List;

public class StackChannelsUpdateEvent {

    private long stackId;
    private List<Channel> channelList;

    public StackChannelsUpdateEvent(long stackId, List<Channel> channels) {
        this.stackId = stackId;
        this.channelList = channels;
    }

    public long getStackId() {
        return stackId;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

}
