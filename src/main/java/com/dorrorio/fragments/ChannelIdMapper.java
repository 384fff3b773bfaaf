package com.dorrorio.fragments;

import com.dorrorio.model.Channel;

/**
 * Maps each channel to its id, for the feed load in the tag button click.
 */
class ChannelIdMapper implements com.google.a.a.a_2<Channel, Integer> {

    final StackDetailsFragment fragment;

    ChannelIdMapper(StackDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Integer a(Channel value) {
        return (int) value.getId();
    }
}
