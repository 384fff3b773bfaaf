package com.dorrorio.clips;

import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.DiscoveryRequest;

/**
 * Requests discovery rows for the current location; DiscoveryRefreshCallback merges the results
 * into parent.
 */
class DiscoveryRefreshRunnable implements Runnable {

    final HomeFeedStore parent;

    DiscoveryRefreshRunnable(HomeFeedStore parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        Coordinates location = LocationTracker.getInstance().getLocation();
        DiscoveryRequest request = new DiscoveryRequest(location);
        ApiClient.getInstance().execute(request, new DiscoveryRefreshCallback(this, ResponseMeFeed.class));
    }
}
