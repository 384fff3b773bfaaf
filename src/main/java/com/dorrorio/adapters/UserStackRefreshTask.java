package com.dorrorio.adapters;

import com.dorrorio.clips.BlockedUserStore;

class UserStackRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    UserStackRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        adapter.setRows(BlockedUserStore.getInstance().getUserStackRows());
    }
}
