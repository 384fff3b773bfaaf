/*
 * On success, replaces FeedManager's rows with the new feed and posts a ChannelFeedEvent carrying
 * that same list. Bus subscribers and later getRows calls therefore see identical data.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.model.event.ChannelFeedEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ChannelFeedCallback extends ApiCallback<ResponseMeFeed> {
    final ChannelFeedTask task;

    ChannelFeedCallback(ChannelFeedTask task, Class<ResponseMeFeed> type) {
        super(type);
        this.task = task;
    }

    @Override
    public void onStart() {}

    /**
     * On failure rows keeps the previous feed and no event is posted.
     */
    @Override
    public void onFailure(Request request, ResponseMeFeed model, int error, Exception e) {}

    @Override
    public void onSuccess(Response response, ResponseMeFeed model) {
        // rows is set before the event is posted, so a subscriber that calls getRows already gets
        // the new feed.
        task.manager.rows = model.getResponse();
        ChannelFeedEvent event = new ChannelFeedEvent(model.getResponse());
        ApplicationData.getBus().post(event);
    }

    @Override
    public void onFinish() {}
}
