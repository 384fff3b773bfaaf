package com.dorrorio.fragments;

import android.app.Activity;

/**
 * Closes the fragment's activity; nothing happens once the fragment is detached.
 */
class FinishActivityRunnable implements Runnable {

    final WebviewFragment fragment;

    FinishActivityRunnable(WebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
