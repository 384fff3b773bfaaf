/*
 * Adds the next page of a recommended row's user-and-stack entries to that row. It first replaces
 * the row's meta with the response's, which carries the next page URL that RecommendedPageRunnable
 * reads. It then posts a DiscoveryListEvent so the discovery screen redraws.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.ResponseUserAndStackList;
import com.dorrorio.model.event.DiscoveryListEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class RecommendedPageCallback extends ApiCallback<ResponseUserAndStackList> {

    final RecommendedPageRunnable parent;
    final MainFeedRecommendedRow row;

    RecommendedPageCallback(RecommendedPageRunnable parent, Class clazz, MainFeedRecommendedRow row) {
        super(clazz);
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Request req, ResponseUserAndStackList entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseUserAndStackList entity) {
        // Setting meta moves the row's paging forward; without it the same page would be requested
        // again.
        row.setMeta(entity.getMeta());
        for (MainFeedRecommendedRow.UserAndStack us : entity.getResponse())
            row.addToStackList(us);
        // The discovery screen redraws its rows.
        ApplicationData.getBus().post(new DiscoveryListEvent());
    }

    @Override
    public void onFinish() {}
}
