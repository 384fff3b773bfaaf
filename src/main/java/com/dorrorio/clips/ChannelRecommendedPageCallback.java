/*
 * Adds one more page of user-and-stack entries to a recommended row and then posts the whole feed
 * again. The row's meta is replaced by the page's meta, and the entries are appended in response
 * order.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.ResponseUserAndStackList;
import com.dorrorio.model.event.ChannelFeedEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Writes into the row instance found at request time, then posts the feed again.
 */
class ChannelRecommendedPageCallback extends ApiCallback<ResponseUserAndStackList> {
    final RecommendedPageTask task;
    final MainFeedRecommendedRow row;

    ChannelRecommendedPageCallback(RecommendedPageTask task, Class<ResponseUserAndStackList> type, MainFeedRecommendedRow row) {
        super(type);
        this.task = task;
        this.row = row;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFailure(Request request, ResponseUserAndStackList model, int error, Exception e) {}

    @Override
    public void onSuccess(Response response, ResponseUserAndStackList model) {
        row.setMeta(model.getMeta());

        // Entries are appended rather than replaced, so earlier pages stay in the row.
        for (MainFeedRecommendedRow.UserAndStack i : model.getResponse()) {
            row.addToStackList(i);
        }
        // The event carries FeedManager's current rows. If the feed was replaced after the
        // request, the updated row may no longer be in the list that is posted.
        ApplicationData.getBus().post(new ChannelFeedEvent(task.manager.rows));
    }

    @Override
    public void onFinish() {}
}
