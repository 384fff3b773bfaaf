/*
 * Handles a discovery refresh response. onSuccess replaces HomeFeedStore's recommended and banner
 * lists with new ones, and appends user-stack rows whose user is not blocked to userRows, which is
 * not reset here. It then stores the response's prev-page cursor for DiscoveryPageRunnable to page
 * from. onFinish clears discoveryLoading and posts a DiscoveryListEvent on the application bus.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.model.event.DiscoveryListEvent;
import com.dorrorio.utils.ApplicationData;
import com.google.common.collect.Lists;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class DiscoveryRefreshCallback extends ApiCallback<ResponseMeFeed> {

    final DiscoveryRefreshRunnable parent;

    DiscoveryRefreshCallback(DiscoveryRefreshRunnable parent, Class clazz) {
        super(clazz);
        this.parent = parent;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFailure(Request req, ResponseMeFeed entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseMeFeed entity) {
        // A refresh replaces the discovery rows held so far; null rows are skipped.
        parent.parent.recommendedRows = Lists.newArrayList();
        parent.parent.bannerRows = Lists.newArrayList();
        for(MainFeedRow row : entity.getResponse()) {
            if (row == null) continue;

            if (row instanceof MainFeedUserStacksRow) {
                // User rows whose user id is in blockedUserIds are dropped. Rows of any other type
                // are ignored.
                if (!parent.parent.blockedUserIds.contains(((MainFeedUserStacksRow) row).getUser().getId())) {
                    parent.parent.userRows.add(row);
                }

            } else if (row instanceof MainFeedRecommendedRow) {
                parent.parent.recommendedRows.add(row);

            } else if (row instanceof MainFeedBannerRow) {
                parent.parent.bannerRows.add((MainFeedBannerRow) row);
            }
        }

        // DiscoveryPageRunnable reads this cursor, and DiscoveryPageCallback compares its saved
        // page against it to detect that a refresh replaced the rows.
        parent.parent.discoveryPrevPage = entity.getMeta().getPrevPage();
    }

    @Override
    public void onFinish() {
        parent.parent.discoveryLoading = false;

        // Notify the UI about the update.
        DiscoveryListEvent event = new DiscoveryListEvent();
        // The event carries no data; listeners read the rows from the store.
        ApplicationData.getBus().post(event);
    }
}
