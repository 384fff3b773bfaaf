package com.dorrorio.activities;

import android.os.Bundle;

/**
 * The sunset screen's retained fragment with no view; it loads and keeps the same shutdown
 * details as GoodbyeFragment.
 */
public class SunsetFragment extends GoodbyeFragment {

    public static final String TAG = SunsetFragment.class.getName();

    public static SunsetFragment newInstance() {
        SunsetFragment fragment = new SunsetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
