package com.dorrorio.adapters;

import com.dorrorio.clips.BlockedUserStore;

class RecommendedRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    RecommendedRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        adapter.setRows(BlockedUserStore.getInstance().getRecommendedRows());
    }
}
