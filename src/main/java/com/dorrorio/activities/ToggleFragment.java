/*
 * Holds an on/off value across configuration changes, seeded in onCreate from NudgePrefs and
 * written back there only when it is switched on, so switching off is never stored. Each change
 * asks a SettingsActivity host to refresh its preferences at once. An animated change also sets a
 * lock that a Handler clears 300 ms later, refreshing the host again, and callers read
 * isStateLocked to see it.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.dorrorio.clips.NudgePrefs;

/**
 * Retained fragment with no view that holds the settings toggle: whether the tip about reactions
 * from strangers has been seen. A change made with animation locks the state until the animation
 * is over.
 */
public class ToggleFragment extends Fragment {

    static final String TAG = ToggleFragment.class.getName();

    /**
     * How long an animated change keeps stateLocked set.
     */
    private static final long ANIMATION_MILLIS = 300L;

    private final Handler handler = new Handler();
    private boolean toggled;
    private boolean stateLocked;

    public static ToggleFragment newInstance() {
        ToggleFragment fragment = new ToggleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so toggled and stateLocked outlive a rotation and onCreate does not reread the
        // prefs.
        setRetainInstance(true);
        toggled = NudgePrefs.isStrangerNudgeShown(getActivity());
    }

    final void toggle() {
        setToggleState(!toggled, true);
    }

    final boolean isToggled() {
        return toggled;
    }

    final boolean isStateLocked() {
        return stateLocked;
    }

    final void setToggleState(boolean newState, boolean animate) {
        toggled = newState;
        // getActivity() is null once detached, so the value is then changed in memory only.
        if (newState && getActivity() != null) {
            NudgePrefs.markStrangerNudgeShown(getActivity());
        }
        if (animate) {
            stateLocked = true;
            // The unlock runs on the Handler's thread and refreshes the host again, so it redraws
            // without the lock.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stateLocked = false;
                    refreshHost();
                }
            }, ANIMATION_MILLIS);
        }
        refreshHost();
    }

    /**
     * Does nothing when detached or when hosted by any other activity.
     */
    private void refreshHost() {
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).refreshPreferences();
        }
    }
}
