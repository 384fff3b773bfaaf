package com.dorrorio.clips;

import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponseMeFeed;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DiscoveryPageCallback extends ApiCallback<ResponseMeFeed> {

    final DiscoveryPageRunnable parent;


    DiscoveryPageCallback(DiscoveryPageRunnable parent, Class clazz) {
        super(clazz);
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Request req, ResponseMeFeed entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseMeFeed entity) {
        // A refresh since the request was made has set a new cursor (a new String, even for the
        // same path): this page belongs to the rows it replaced.
        if (parent.page != parent.parent.discoveryPrevPage) return;
        // Appends to the shared lists; null entries and blocked users' rows are skipped.
        for(MainFeedRow row : entity.getResponse()) {
            if (row == null) continue;

            if (row instanceof MainFeedUserStacksRow) {
                if (!parent.parent.blockedUserIds.contains(((MainFeedUserStacksRow) row).getUser().getId())) {
                    parent.parent.userRows.add(row);
                }

            } else if (row instanceof MainFeedRecommendedRow) {
                parent.parent.recommendedRows.add(row);

            } else if (row instanceof MainFeedBannerRow) {
                parent.parent.bannerRows.add((MainFeedBannerRow) row);
            }
        }

        // Shared with DiscoveryRefreshCallback, whose refresh wins over a page still in flight.
        parent.parent.discoveryPrevPage = entity.getMeta().getPrevPage();

        // Optional callback on complete.
        if (parent.onComplete != null) {
            // Runs only on success, after rows and cursor are stored.
            parent.onComplete.run();
        }
    }

    @Override
    public void onFinish() {
        // Unlike DiscoveryRefreshCallback, no UI event is posted here.
        parent.parent.discoveryLoading = false;
    }
}
