/*
 * Appends one page of main-feed rows to HomeFeedStore. Each non-null row is sorted by its type
 * into the user, recommended or banner list; user rows from blocked ids and rows of other types
 * are dropped. The response's prev-page cursor is then saved for the next FeedPageRunnable, and
 * the runnable's optional onComplete is run. onFinish clears feedLoading.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponseMeFeed;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class FeedPageCallback extends ApiCallback<ResponseMeFeed> {

    final FeedPageRunnable parent;


    FeedPageCallback(FeedPageRunnable parent, Class clazz) {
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
        for(MainFeedRow row : entity.getResponse()) {
            if (row == null) continue;

            if (row instanceof MainFeedUserStacksRow) {
                // Rows are only appended, so repeated pages keep accumulating in userRows.
                if (!parent.parent.blockedUserIds.contains(((MainFeedUserStacksRow) row).getUser().getId())) {
                    parent.parent.userRows.add(row);
                }

            } else if (row instanceof MainFeedRecommendedRow) {
                parent.parent.recommendedRows.add(row);

            } else if (row instanceof MainFeedBannerRow) {
                parent.parent.bannerRows.add((MainFeedBannerRow) row);
            }
        }

        // The next FeedPageRunnable pages from this cursor.
        parent.parent.feedPrevPage = entity.getMeta().getPrevPage();

        // Optional callback on complete.
        if (parent.onComplete != null) {
            parent.onComplete.run();
        }
    }

    @Override
    public void onFinish() {
        // Cleared in onFinish, not onSuccess, so the flag is reset when a failure skips onSuccess.
        parent.parent.feedLoading = false;
    }
}
