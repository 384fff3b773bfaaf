/*
 * Reuses MainContentFragment's layout, refresh and click handling, and changes only where the
 * details are read from and which message set is shown.
 */
package com.dorrorio.fragments;

import android.os.Bundle;

import com.dorrorio.activities.SunsetFragment;
import com.dorrorio.model.ResponseMeShutdown;

/**
 * Sunset screen content: the shutdown alert message and the greatest hits video, from the host's
 * retained SunsetFragment.
 */
public class SunsetContentFragment extends MainContentFragment {

    public static SunsetContentFragment newInstance() {
        SunsetContentFragment fragment = new SunsetContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDataTag() {
        // The inherited getShutdown looks up this tag, so the details come from SunsetFragment.
        return SunsetFragment.TAG;
    }

    @Override
    protected ResponseMeShutdown.MessageObj getMessage(ResponseMeShutdown.Response shutdown) {
        // With no messages object this returns null, and the inherited refreshView leaves the four
        // message texts as they were while still filling times and images.
        return shutdown.messages != null ? shutdown.messages.alert : null;
    }

    @Override
    public String getScreenName() {
        return "sunset";
    }
}
