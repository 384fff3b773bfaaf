/*
 * Runs on FeedManager's executor. It scans the current rows for the first one whose getSort equals
 * sort, then requests that recommended row's next page by its channel id and next-page URL. The
 * matched row object is handed to the callback, which fills it when the response arrives.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseUserAndStackList;
import com.dorrorio.request.ChannelStacksRequest;

class RecommendedPageTask implements Runnable {
    final FeedManager manager;
    final long sort;

    RecommendedPageTask(FeedManager manager, long sort) {
        this.manager = manager;
        this.sort = sort;
    }

    @Override
    public void run() {
        MainFeedRow foundRow = null;
        for (MainFeedRow row : manager.rows) {
            if (row.getSort() == sort) {
                foundRow = row;
                break;
            }
        }
        // Nothing is requested when no recommended row matches or the row has no next page.
        if (!(foundRow instanceof MainFeedRecommendedRow) || foundRow.getNextPageUrl() == null) return;
        MainFeedRecommendedRow row = (MainFeedRecommendedRow)foundRow;

        ChannelStacksRequest request = new ChannelStacksRequest(row.getChannelId(), row.getNextPageUrl());
        ApiClient.getInstance().execute(request, new ChannelRecommendedPageCallback(this, ResponseUserAndStackList.class, row));
    }
}
