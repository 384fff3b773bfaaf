package com.dorrorio.player;

import android.view.ViewGroup;

import com.dorrorio.adapters.StackListAdapter;
import com.dorrorio.views.SoftSnapRecyclerView;

/**
 * Posted when the playing cell is bound again: once the row's other cells are bound too, shows
 * the playing stack's details in the row, unless another cell plays by then.
 */
class StackDetailsRebind implements Runnable {
    final PlaybackManager manager;
    final ViewGroup cell;
    final SoftSnapRecyclerView recycler;

    StackDetailsRebind(PlaybackManager manager, ViewGroup cell, SoftSnapRecyclerView recycler) {
        this.manager = manager;
        this.cell = cell;
        this.recycler = recycler;
    }

    @Override
    public void run() {
        if (manager.activePlayer != null && manager.activePlayer.getParent() == cell && recycler.getAdapter() instanceof StackListAdapter) {
            ((StackListAdapter) recycler.getAdapter()).bindStackDetails(manager.currentStack);
        }
    }
}
