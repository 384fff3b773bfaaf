/*
 * When run, it asks the activity for its StackDetailsFragment and calls refreshView on it; it does
 * nothing when no fragment is returned.
 */
package com.dorrorio.activities;

import com.dorrorio.fragments.StackDetailsFragment;

class StackDetailsRefreshTask implements Runnable {
    final StackDetailsActivity activity;

    StackDetailsRefreshTask(StackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StackDetailsFragment fragment = this.activity.getStackDetailsFragment();
        if (fragment != null) {
            fragment.refreshView();
        }
    }
}
