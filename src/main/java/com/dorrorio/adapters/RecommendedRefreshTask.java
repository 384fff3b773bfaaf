package com.dorrorio.adapters;

import com.dorrorio.clips.BlockedUserStore;

class RecommendedRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    RecommendedRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        // Takes the store's list as is, without the empty-stack filter of setRows.
        adapter.rows = BlockedUserStore.getInstance().getRecommendedRows();
        adapter.notifyDataSetChanged();
    }
}
