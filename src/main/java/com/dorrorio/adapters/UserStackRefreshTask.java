package com.dorrorio.adapters;

import com.dorrorio.clips.BlockedUserStore;

class UserStackRefreshTask implements Runnable {
    final MainFeedAdapter adapter;
    
    UserStackRefreshTask(MainFeedAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        // Takes the store's list as is, without the empty-stack filter of setRows.
        adapter.rows = BlockedUserStore.getInstance().getUserStackRows();
        adapter.notifyDataSetChanged();
    }
}
