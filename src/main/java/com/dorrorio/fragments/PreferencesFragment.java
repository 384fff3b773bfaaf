/*
 * Shows one on/off setting whose state lives in the host SettingsActivity, plus two buttons that
 * open other screens. refresh copies the host's state into the switch, onCheckedChanged writes the
 * user's change back and then refreshes, and reset is refresh followed by skipping the switch
 * animation. When the host is not a SettingsActivity, or before the view exists, the switch is
 * left untouched.
 */
package com.dorrorio.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorrorio.activities.LinkedAccountsActivity;
import com.dorrorio.activities.SettingsActivity;
import com.dorrorio.activities.WebFindFriendsActivity;
import com.dorrorio.android.R;

/**
 * Native settings: the toggle held by SettingsActivity and links to linked accounts and find
 * friends.
 */
public class PreferencesFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private SwitchCompat toggleSwitch;

    public static PreferencesFragment newInstance() {
        PreferencesFragment fragment = new PreferencesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preferences, container, false);
        toggleSwitch = (SwitchCompat) view.findViewById(R.id.preferences_toggle);
        view.findViewById(R.id.preferences_linked_accounts).setOnClickListener(this);
        view.findViewById(R.id.preferences_find_friends).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reset rather than refresh, so the switch shows the stored state at once when the screen
        // first appears.
        reset();
    }

    private SettingsActivity getSettingsActivity() {
        // isInstance is false for a null activity, so a detached fragment also gets null.
        return SettingsActivity.class.isInstance(getActivity()) ? (SettingsActivity) getActivity() : null;
    }

    /**
     * Shows the host's toggle state; the switch is disabled while that state is locked.
     */
    public void refresh() {
        SettingsActivity activity = getSettingsActivity();
        if (activity != null && toggleSwitch != null) {
            // The listener is removed while the state is copied in, so setChecked does not fire
            // onCheckedChanged and write the same state straight back; it is put back afterwards.
            toggleSwitch.setOnCheckedChangeListener(null);
            toggleSwitch.setChecked(activity.isToggled());
            toggleSwitch.setEnabled(!activity.isStateLocked());
            toggleSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Like refresh, but the switch jumps to the state without animating.
     */
    public void reset() {
        refresh();
        if (toggleSwitch != null) {
            toggleSwitch.jumpDrawablesToCurrentState();
        }
    }

    @Override
    public void refreshView() {
        refresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SettingsActivity activity = getSettingsActivity();
        if (activity != null) {
            activity.setToggleState(isChecked, true);
            // Re-reading after the write shows the state the host actually holds, so the switch
            // moves back if the host kept the old value, and the enabled flag follows the current
            // lock.
            refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preferences_linked_accounts) {
            LinkedAccountsActivity.start(getContext());
        } else if (view.getId() == R.id.preferences_find_friends) {
            WebFindFriendsActivity.start(getContext());
        }
    }

    @Override
    public String getScreenName() {
        return "settings";
    }
}
