/*
 * Runnable that the adapter's follow-button click queues on its executor. It builds a follow
 * request for the user and passes it to the shared ApiClient with a handler that points back to
 * this task.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseFollowingAdd;
import com.dorrorio.model.User;
import com.dorrorio.request.FollowAddByIdRequest;

class FollowTask implements Runnable {
    final MainFeedAdapter outer;
    /**
     * The same User object the click already marked as following; FollowResponseHandler resets
     * this object's flag on failure.
     */
    final User user;
    
    FollowTask(MainFeedAdapter adapter, User user) {
        this.outer = adapter;
        this.user = user;
    }

    @Override
    public void run() {
        // Runs on the adapter's executor. The follow is requested by user id.
        FollowAddByIdRequest request = new FollowAddByIdRequest(user.getIdAsString());
        ApiClient.getInstance().execute(request, new FollowResponseHandler(this, ResponseFollowingAdd.class));
    }
}
