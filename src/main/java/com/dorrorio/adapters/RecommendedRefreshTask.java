/*
 * Callback given to HomeFeedStore when more recommended rows are requested; running it replaces
 * the adapter's rows with the store's current list.
 */
package com.dorrorio.adapters;

import com.dorrorio.clips.HomeFeedStore;

class RecommendedRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    RecommendedRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        adapter.setRows(HomeFeedStore.getInstance().getRecommendedRows());
    }
}
