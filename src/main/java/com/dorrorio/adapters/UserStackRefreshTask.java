/*
 * Callback given to HomeFeedStore when more user-stack rows are requested; running it replaces the
 * adapter's rows with the store's current list.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.HomeFeedStore;

class UserStackRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    UserStackRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        adapter.setRows(HomeFeedStore.getInstance().getUserStackRows());
    }
}
