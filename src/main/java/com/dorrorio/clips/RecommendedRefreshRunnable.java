package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.FeedRequest;

/**
 * Fetches the feed from parent.feedPrevPage; onComplete runs only after a successful response.
 */
class RecommendedRefreshRunnable implements Runnable {

    final HomeFeedStore parent;
    final Runnable onComplete;

    RecommendedRefreshRunnable(HomeFeedStore parent, Runnable onComplete) {
        this.parent = parent;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {

        FeedRequest request = new FeedRequest(parent.feedPrevPage);
        ApiClient.getInstance().execute(request, new RecommendedRefreshCallback(this, ResponseMeFeed.class));
    }
}
