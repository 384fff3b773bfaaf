/*
 * Holds the Facebook and Twitter SDK result handlers for the share screen and sends the stack
 * share request. Both handlers are created in onCreate, so handleActivityResult and the two
 * getters need onCreate to have run first. The host activity forwards its activity results through
 * handleActivityResult. shareStack reads the stack id from the hosting ShareActivity.
 */
package com.dorrorio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseStackShare;
import com.dorrorio.request.StackShareRequest;
import com.facebook.CallbackManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class ShareFragment extends Fragment {

    static final String TAG = ShareFragment.class.getName();

    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private CallbackManager callbackManager;
    private TwitterAuthClient twitterHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        twitterHandler = new TwitterAuthClient();
    }

    final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both handlers; requestCode is not checked here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterHandler.onActivityResult(requestCode, resultCode, data);
    }

    private ShareActivity getShareActivity() {
        // Null when detached or hosted by another activity, which shareStack treats as an error.
        return ShareActivity.class.isInstance(getActivity()) ? (ShareActivity) getActivity() : null;
    }

    final TwitterAuthClient getTwitterHandler() {
        return twitterHandler;
    }

    final CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * The request is sent before the activity closes. ShareCallback logs its result and shows a
     * failure.
     */
    final void shareStack(String caption, boolean twitter, boolean facebook) {
        ShareActivity shareActivity = getShareActivity();
        if (shareActivity != null) {
            StackShareRequest request = new StackShareRequest(shareActivity.stackId, caption, twitter, facebook);
            ApiClient.getInstance().execute(request, new ShareCallback(this, ResponseStackShare.class));
            shareActivity.finish();
        } else {
            // Reached when no ShareActivity hosts the fragment; no request is sent.
            Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
