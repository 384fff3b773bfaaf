package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.fragments.BaseFragment;
import com.dorrorio.model.ResponseMeShutdown;
import com.dorrorio.request.ShutdownRequest;

/**
 * Retained fragment with no view that loads the shutdown details once and keeps them while its
 * host activity is recreated. The content fragment reads them through getShutdown().
 */
public class GoodbyeFragment extends Fragment {

    public static final String TAG = GoodbyeFragment.class.getName();

    ResponseMeShutdown.Response shutdown;
    boolean loading;

    public static GoodbyeFragment newInstance() {
        GoodbyeFragment fragment = new GoodbyeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        loadShutdown();
    }

    public ResponseMeShutdown.Response getShutdown() {
        return shutdown;
    }

    public boolean isLoading() {
        return loading;
    }

    final void loadShutdown() {
        ApiClient.getInstance().execute(new ShutdownRequest(),
                new ShutdownLoadCallback(this, ResponseMeShutdown.class));
    }

    /**
     * Redraws the content fragment of the host, if it is showing.
     */
    final void refreshContent() {
        if (getActivity() != null) {
            Fragment content = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
            if (content instanceof BaseFragment) {
                ((BaseFragment) content).refreshView();
            }
        }
    }
}
