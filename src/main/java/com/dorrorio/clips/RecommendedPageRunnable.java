/*
 * Finds the recommended row whose sort value equals sortId and requests its next page of channel
 * stacks from that row's next page URL. RecommendedPageCallback then appends the results to the
 * same row object.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseUserAndStackList;
import com.dorrorio.request.ChannelStacksRequest;

class RecommendedPageRunnable implements Runnable {

    final HomeFeedStore parent;
    final long sortId;

    RecommendedPageRunnable(HomeFeedStore parent, long sortId) {
        this.parent = parent;
        this.sortId = sortId;
    }

    @Override
    public void run() {

        MainFeedRecommendedRow row = null;

        for (MainFeedRow item : parent.recommendedRows) {
            // The first match wins. The cast holds because the callbacks only add
            // MainFeedRecommendedRow items to recommendedRows.
            if (item.getSort() == sortId) {
                row = (MainFeedRecommendedRow) item;
                break;
            }
        }

        // Nothing is requested when no row matches or the row has no further page.
        if (row != null && row.getNextPageUrl() != null) {
            ChannelStacksRequest request = new ChannelStacksRequest(row.getChannelId(), row.getNextPageUrl());
            ApiClient.getInstance().execute(request, new RecommendedPageCallback(this, ResponseUserAndStackList.class, row));
        }
    }
}
