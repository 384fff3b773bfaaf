/*
 * Lists a channel's stacks with GET. A non-null path given to the constructor replaces the default
 * per-channel path entirely.
 */
package com.dorrorio.request;

public class ChannelStacksRequest extends ApiRequest {

    private int channelId;
    private String pathOverride;

    public ChannelStacksRequest(int channelId,String path) {
        this.channelId = channelId;
        this.pathOverride = path;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public String path() {
        // For channel 4 with no override the result is /v1/channels/4/stacks.
        return pathOverride != null ? pathOverride : defaultPath();
    }

    @Override
    public String defaultPath() {
        return "/v1/channels/" + channelId + "/stacks";
    }
}
