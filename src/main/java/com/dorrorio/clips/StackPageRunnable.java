/*
 * Finds the user-stack row for userId in HomeFeedStore.userRows and, when that row has a next page
 * URL, requests the user's next page of stacks. StackPageCallback appends the results to the same
 * row.
 */
package com.dorrorio.clips;

import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.request.UserStacksRequest;

class StackPageRunnable implements Runnable {

    final HomeFeedStore parent;
    final long userId;

    StackPageRunnable(HomeFeedStore parent, long userId) {
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    public void run() {

        MainFeedUserStacksRow row = null;

        for (MainFeedRow item : parent.userRows) {
            // getUserIfUserRow is null for non-user rows, which are skipped; the first row for
            // this user is used.
            if (item.getUserIfUserRow() != null && item.getUserIfUserRow().getId() == userId) {
                row = (MainFeedUserStacksRow) item;
                break;
            }
        }

        // Without a matching row or next page URL, no request is made.
        if (row != null && row.getNextPageUrl() != null) {
            UserStacksRequest request = new UserStacksRequest(userId, row.getNextPageUrl());
            ApiClient.getInstance().execute(request, new StackPageCallback(this, ResponsePaginatedStackList.class, row));
        }
    }
}
