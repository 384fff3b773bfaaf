/*
 * Fragment with empty arguments that only marks itself retained, so the framework keeps the
 * instance across activity recreation; it holds no state of its own.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RetainedFragment extends Fragment {

    static final String TAG = RetainedFragment.class.getName();

    public static RetainedFragment newInstance() {
        RetainedFragment fragment = new RetainedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
