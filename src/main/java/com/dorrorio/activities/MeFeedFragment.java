/*
 * Retained fragment that holds the main feed's loading flags and starts feed and clip-delete
 * requests for RebootMainActivity. loadFeed sends a FeedRequest built with null. MeFeedCallback
 * then sets feedLoading, feedLoaded and feedReady and reports to the activity through
 * updateActivity. feedReady stays true until resetFeedReady is called. Because the instance is
 * retained, these flags outlive activity recreation.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.request.ClipDeleteRequest;
import com.dorrorio.request.FeedRequest;

public class MeFeedFragment extends Fragment {

    static final String TAG = MeFeedFragment.class.getName();

    public static MeFeedFragment newInstance() {
        MeFeedFragment fragment = new MeFeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Data to display
    boolean feedReady;
    boolean feedLoading;
    boolean feedLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /* Operation methods */

    final RebootMainActivity getMeFeedActivity() {
        // Null when detached or hosted by any other activity, so every caller checks before use.
        return RebootMainActivity.class.isInstance(getActivity()) ? (RebootMainActivity) getActivity() : null;
    }

    final void updateActivity() {
        RebootMainActivity activity = getMeFeedActivity();
        if (activity != null) {
            activity.updateLoadingState();
        }
    }

    final boolean isFeedReady() {
        return this.feedReady;
    }

    final void resetFeedReady() {
        this.feedReady = false;
    }

    final boolean isFeedLoading() {
        return this.feedLoading;
    }

    final boolean isFeedLoaded() {
        return this.feedLoaded;
    }

    final void loadFeed() {
        FeedRequest request = new FeedRequest(null);
        ApiClient client = ApiClient.getInstance();
        client.execute(request, new MeFeedCallback(this, ResponseMeFeed.class));
    }



    final void deleteClip(String clipId, String stackId) {
        // Long.decode also accepts hex ("0x1F") and leading-zero octal ("010" is 8). A non-numeric
        // id throws NumberFormatException before any request is sent.
        ClipDeleteRequest request = new ClipDeleteRequest(Long.decode(clipId), Long.decode(stackId));
        ApiClient client = ApiClient.getInstance();
        client.execute(request, new DeleteClipCallback(this, ResponseEmpty.class));
    }
}
