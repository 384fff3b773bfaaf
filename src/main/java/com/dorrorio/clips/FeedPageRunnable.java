/*
 * Runs on HomeFeedStore's single background executor, queued by loadMoreUserStackRows once it has
 * set feedLoading; FeedPageCallback then stores the page and clears feedLoading in onFinish.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.FeedRequest;

/**
 * Fetches the feed from parent.feedPrevPage; onComplete runs only after a successful response.
 */
class FeedPageRunnable implements Runnable {

    final HomeFeedStore parent;
    final Runnable onComplete;

    FeedPageRunnable(HomeFeedStore parent, Runnable onComplete) {
        this.parent = parent;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {

        // The cursor is read when the task runs, not when it was queued.
        FeedRequest request = new FeedRequest(parent.feedPrevPage);
        ApiClient.getInstance().execute(request, new FeedPageCallback(this, ResponseMeFeed.class));
    }
}
