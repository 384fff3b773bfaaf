package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.DiscoveryRequest;

/**
 * Pages discovery from parent.discoveryPrevPage instead of location, sharing that cursor with
 * DiscoveryRefreshCallback. page keeps the cursor this request was made from.
 */
class DiscoveryPageRunnable implements Runnable {

    final HomeFeedStore parent;
    final Runnable onComplete;
    String page;

    DiscoveryPageRunnable(HomeFeedStore parent, Runnable onComplete) {
        this.parent = parent;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {

        page = parent.discoveryPrevPage;
        DiscoveryRequest request = new DiscoveryRequest(page);
        ApiClient.getInstance().execute(request, new DiscoveryPageCallback(this, ResponseMeFeed.class));
    }
}
