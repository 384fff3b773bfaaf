/*
 * Turns a channel into its id cast to int; the stack screen maps a stack's channels through it
 * before loading their feed.
 */
package com.dorrorio.fragments;

import com.dorrorio.model.Channel;

class ChannelIdMapper implements com.google.common.base.Function<Channel, Integer> {

    final StackDetailsFragment fragment;

    ChannelIdMapper(StackDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Integer apply(Channel value) {
        return (int) value.getId();
    }
}
