/*
 * Wraps a call to refresh on the RebootMainActivity it was built with; each run calls it once.
 */
package com.dorrorio.activities;

class MainActivityRefreshTask implements Runnable {

    final RebootMainActivity activity;

    MainActivityRefreshTask(RebootMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refresh();
    }
}
