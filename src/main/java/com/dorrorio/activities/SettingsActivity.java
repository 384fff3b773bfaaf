/*
 * Hosts the settings screen: a toggle fragment attached by tag with no container, plus a
 * preferences fragment in the main content layout. The toggle methods all go through the toggle
 * fragment that onCreate finds or adds, so onCreate must run first. Preference calls reach the
 * preferences fragment only when it is the one in the container.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorrorio.android.R;
import com.dorrorio.fragments.PreferencesFragment;

/**
 * Settings activity.
 * It acts as a {@link com.dorrorio.fragments.PreferencesFragment} container
 * and holds a {@link ToggleFragment}.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Set in onCreate, either from the fragment manager or as a new instance, so it is non-null
     * for later calls.
     */
    private ToggleFragment toggleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attach the toggle fragment (no container) if not already present
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by tag first reuses the instance restored after recreation, so a second
        // toggle fragment is not added.
        if ((toggleFragment = (ToggleFragment) fm.findFragmentByTag(ToggleFragment.TAG)) == null)
            fm.beginTransaction().add(toggleFragment = ToggleFragment.newInstance(),
                    ToggleFragment.TAG).commit();

        // Load PreferencesFragment only on first creation
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout,
                    PreferencesFragment.newInstance()).commit();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    /**
     * One-way: once toggled, further calls do nothing.
     */
    public void toggle() {
        if (!isToggled()) toggleFragment.toggle();
    }

    public boolean isToggled() {
        return toggleFragment.isToggled();
    }

    public void setToggleState(boolean newState, boolean animate) {
        // Ignored while the toggle fragment reports its state as locked.
        if (!isStateLocked()) toggleFragment.setToggleState(newState, animate);
    }

    public boolean isStateLocked() {
        return toggleFragment.isStateLocked();
    }

    public PreferencesFragment getPreferencesFragment() {
        Fragment result = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        // Null when the container is empty or holds another fragment type, so refresh and reset do
        // nothing.
        return PreferencesFragment.class.isInstance(result) ? (PreferencesFragment) result : null;
    }

    public void refreshPreferences() {
        PreferencesFragment pf = getPreferencesFragment();
        if (pf != null) pf.refresh();
    }

    public void resetPreferences() {
        PreferencesFragment pf = getPreferencesFragment();
        if (pf != null) pf.reset();
    }
}
