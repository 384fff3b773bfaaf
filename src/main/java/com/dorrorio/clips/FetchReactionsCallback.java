/*
 * Loads a page of activity items into ReactionStore. The loading flag is set in onStart and
 * cleared in onFinish. On success, a refresh first empties the store. The reaction data of each
 * reaction item is appended, and those not in the "viewed" state are counted as unread. The unread
 * total is then set or added to, and the store keeps the page cursor. Finally a ReactionListEvent
 * carrying a copy of the reactions is posted.
 */
package com.dorrorio.clips;

import android.util.Log;

import com.dorrorio.model.MeActivityObject;
import com.dorrorio.model.ReactionActivityObjectType;
import com.dorrorio.model.ResponseMeActivity;
import com.dorrorio.model.event.ReactionListEvent;
import com.dorrorio.utils.ApplicationData;
import com.google.common.collect.Lists;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class FetchReactionsCallback extends ApiCallback<ResponseMeActivity> {

    final ReactionStore store;
    final boolean refresh;

    FetchReactionsCallback(ReactionStore store, Class clazz, boolean refresh) {
        super(clazz);
        this.store = store;
        this.refresh = refresh;
    }

    @Override
    public void onStart() {
        // While set, ReactionStore.fetchReactions refuses to start another fetch.
        store.loading = true;
    }

    @Override
    public void onFailure(Request req, ResponseMeActivity entity, int code, Exception error) {
    }

    @Override
    public void onSuccess(Response res, ResponseMeActivity entity) {

        if (refresh)
            store.reactions.clear();

        // Counts this page; a fresh load replaces the store's total and a later page adds to it.
        int unread = 0;

        for (MeActivityObject item : entity.getResponse()) {
            if (item == null) {
                // Null items are logged and skipped.
                Log.d("##################", "Activity item null ");

            } else if (item instanceof ReactionActivityObjectType) {
                store.reactions.add(((ReactionActivityObjectType) item).getData());
                // Any state other than "viewed", including null, counts as unread; calling equals
                // on the literal avoids a null dereference.
                if (!"viewed".equals(((ReactionActivityObjectType) item).getData().getState())) {
                    unread++;
                }
            } else {
                Log.d("##################", "Other activity type: " + item.getType());
            }
        }

        // Example: a store count of 3 plus a later page with 2 unread gives 5; a refresh with 2
        // unread gives 2.
        store.unreadCount = refresh ? unread : store.unreadCount + unread;
        // fetchReactions(false) pages from this cursor next.
        store.prevPage = entity.getMeta().getPrevPage();

        // Trigger UI update event.
        ApplicationData.getBus().post(new ReactionListEvent(-1L, Lists.newArrayList(store.reactions)));
    }

    @Override
    public void onFinish() {
        store.loading = false;
    }
}
