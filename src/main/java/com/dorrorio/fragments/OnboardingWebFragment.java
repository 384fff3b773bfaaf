/*
 * Web view screen that loads the signup or the login onboarding page, chosen by a new-user flag
 * kept in its arguments, and talks to the page through OnboardingJsInterface. The same flag
 * chooses the analytics name. When the friend finder returns, its result goes back to the page as
 * JSON through a JavaScript call.
 */
package com.dorrorio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorrorio.activities.WebAuthenticationActivity;
import com.dorrorio.android.R;
import com.dorrorio.model.JsFindFriendsResponse;
import com.google.gson.Gson;

public class OnboardingWebFragment extends WebviewFragment {

    final static String TAG = OnboardingWebFragment.class.getSimpleName();
    /**
     * Used both to start the finder and to recognise its result in onActivityResult, so both
     * places must see the same value.
     */
    static int FIND_FRIENDS_REQUEST_CODE = 1357;
    /**
     * Intent extra key for the source the finder returns, which is passed back to the page.
     */
    public static String EXTRA_SOURCE = "SOURCE";
    private final static String KEY_NEW_USER = "KEY_NEW_USER";
    private boolean isNewUser;
    private OnboardingJsInterface jsInterface;

    public static OnboardingWebFragment newInstance(boolean isNewUser) {
        OnboardingWebFragment fragment = new OnboardingWebFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEW_USER, isNewUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stored flag, the default true selects the signup page.
        isNewUser = getArguments().getBoolean(KEY_NEW_USER, true);
        jsInterface = new OnboardingJsInterface(this);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateProgressOverlay() {
        int visibility = View.GONE;
        WebAuthenticationActivity activity = getWebAuthenticationActivity();
        // The overlay shows only with a web authentication host that is not ready, or a page not
        // yet loaded. E.g. a ready host with a loaded page, or any other host, gives GONE.
        if (activity != null && (!activity.isReady() || !loaded)) {
            visibility = View.VISIBLE;
        }

        if (getView() != null) {
            getView().findViewById(R.id.progress_overlay).setVisibility(visibility);
        }
    }

    final WebAuthenticationActivity getWebAuthenticationActivity() {
        // Null when the host is some other activity or when detached, since isInstance is false
        // for null.
        return (WebAuthenticationActivity.class.isInstance(getActivity()) ? (WebAuthenticationActivity) getActivity() : null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The page hears of every result the finder gives: "ok", or "cancelled" when it was left.
        if (requestCode == FIND_FRIENDS_REQUEST_CODE && data != null) {
            // Sends back the source returned by the finder, with the status.
            JsFindFriendsResponse findFriendsComplete = new JsFindFriendsResponse(data.getStringExtra(EXTRA_SOURCE),
                    resultCode == Activity.RESULT_OK ? "ok" : "cancelled");
            String json = new Gson().toJson(findFriendsComplete);

            Log.d("################", json);
            evaluateJavascript(String.format("window.beme.findFriendsFinished('%s');", json));
        }
    }

    @Override
    public String getAnalyticsName() {
        return (isNewUser ? "web_signup" : "web_login");
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebviewFragment Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected WebLoadType getLoadType() {
        return (WebLoadType.loadUrl);
    }

    @Override
    protected String getUrl() {
        return getWebUrl(isNewUser ? "/onboarding/signup" : "/onboarding/login");
    }

    @Override
    protected JsInterface getJsInterface() {
        return (jsInterface);
    }

}
