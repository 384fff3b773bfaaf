package com.dorrorio.fragments;

import android.support.v4.app.Fragment;

import com.dorrorio.clips.Analytics;

/**
 * Base of the app's screens. Each resume reports the screen to analytics and brings the loading
 * state up to date; the host activity calls refreshView when its data changes.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView(getAnalyticsName());
        onRefreshData();
        updateProgressOverlay();
    }

    /**
     * Shows the host's current data.
     */
    public abstract void refreshView();

    /**
     * Reads the host's refresh state, e.g. to show or hide a refresh spinner.
     */
    public void onRefreshData() {
    }

    /**
     * Shows or hides the screen's loading overlay.
     */
    public void updateProgressOverlay() {
    }

    /**
     * Name of the screen for analytics; null sends nothing.
     */
    public String getScreenName() {
        return null;
    }

    /**
     * Same hook as getScreenName, under the name some screens override.
     */
    public String getAnalyticsName() {
        return getScreenName();
    }
}
