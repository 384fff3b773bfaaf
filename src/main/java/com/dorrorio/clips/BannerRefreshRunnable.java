package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.DiscoveryRequest;

/**
 * Pages discovery from parent.discoveryPrevPage instead of location, sharing that cursor with
 * FeedRefreshCallback.
 */
class BannerRefreshRunnable implements Runnable {

    final BlockedUserStore parent;
    final Runnable onComplete;

    BannerRefreshRunnable(BlockedUserStore parent, Runnable onComplete) {
        this.parent = parent;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {

        DiscoveryRequest request = new DiscoveryRequest(parent.discoveryPrevPage);
        ApiClient.getInstance().execute2(request, new BannerRefreshCallback(this, ResponseMeFeed.class));
    }
}
