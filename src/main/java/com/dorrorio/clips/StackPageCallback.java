/*
 * Appends the next page of a user's stacks to that user's feed row and replaces the row's stack
 * meta with the response's, which holds the next page URL. It then posts the response itself on
 * the application bus.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class StackPageCallback extends ApiCallback<ResponsePaginatedStackList> {

    final StackPageRunnable parent;
    final MainFeedUserStacksRow row;

    StackPageCallback(StackPageRunnable parent, Class clazz, MainFeedUserStacksRow row) {
        super(clazz);
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFailure(Request req, ResponsePaginatedStackList entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponsePaginatedStackList entity) {
        // The new meta supplies the next page URL that StackPageRunnable reads on its next run.
        row.getStacks().setMeta(entity.getMeta());
        row.getStacks().getResponse().addAll(entity.getResponse());
        // The row's strip shows the new page once told of it.
        ApplicationData.getBus().post(entity);
    }

    @Override
    public void onFinish() {}
}
