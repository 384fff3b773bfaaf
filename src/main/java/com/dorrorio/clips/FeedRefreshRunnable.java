package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.DiscoveryRequest;

/**
 * Requests discovery rows for the current location; FeedRefreshCallback merges the results into
 * parent.
 */
class FeedRefreshRunnable implements Runnable {

    final HomeFeedStore parent;

    FeedRefreshRunnable(HomeFeedStore parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        Coordinates location = LocationTracker.getInstance().getLocation();
        DiscoveryRequest request = new DiscoveryRequest(location);
        ApiClient.getInstance().execute(request, new FeedRefreshCallback(this, ResponseMeFeed.class));
    }
}
