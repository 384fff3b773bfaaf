/*
 * Appends one page of the profile's stacks to ProfileFragment and refreshes the list.
 * stacksLoading is raised in onStart and lowered in onFinish, without a loading redraw. A failure
 * changes no other field.
 */
package com.dorrorio.activities;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class StacksLoadCallback extends ApiCallback<ResponsePaginatedStackList> {
    final ProfileFragment fragment;

    StacksLoadCallback(ProfileFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.stacksLoading = true;
    }

    @Override
    public void onFailure(Request request, ResponsePaginatedStackList responseStackList, int code, Exception e) {

    }

    @Override
    public void onSuccess(Response response, ResponsePaginatedStackList responseStackList) {
        // From now on canLoadMoreStacks depends only on nextPage; a failed first load leaves it open.
        this.fragment.stacksLoadedOnce = true;
        // An empty page leaves nextPage and the list unchanged, so canLoadMoreStacks keeps its
        // previous answer.
        if (responseStackList.getResponse().size() > 0) {
            // This token is what the next loadStacks sends; null here ends paging.
            this.fragment.nextPage = responseStackList.getMeta().getPrevPage();
            this.fragment.stacks.addAll(responseStackList.getResponse());
            if (this.fragment.getProfileActivity() != null) {
                this.fragment.refreshStacksUi();
            }
        }
    }

    @Override
    public void onFinish() {
        this.fragment.stacksLoading = false;
    }
}
