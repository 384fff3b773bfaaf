/*
 * Bridge object that the onboarding page reaches under the name from getObjectName. Methods marked
 * with JavascriptInterface are called on a WebView background thread. For that reason findFriends
 * parses its JSON there and posts the activity start through the handler instead of starting it
 * directly.
 */
package com.dorrorio.fragments;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorrorio.activities.WebAuthenticationActivity;
import com.dorrorio.model.JsFindFriends;
import com.google.gson.Gson;

class OnboardingJsInterface extends WebviewFragment.JsInterface {

    final OnboardingWebFragment fragment;

    OnboardingJsInterface(OnboardingWebFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public String getObjectName() {
        return "AndroidOnboard";
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebviewFragment.JsInterface Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    @JavascriptInterface
    public void completed() {
        // Another host has nothing to complete; the activity posts the screen change to its UI
        // thread.
        WebAuthenticationActivity activity = fragment.getWebAuthenticationActivity();
        if (activity != null) {
            activity.completeOnboarding();
        }
    }

    @JavascriptInterface
    public void findFriends(String json) {
        Log.d(OnboardingWebFragment.TAG, "JsInterfaceSignup.findFriends(" + json + ").");
        // Malformed JSON makes Gson throw here, before anything is posted.
        JsFindFriends findFriendsMessage = new Gson().fromJson(json, JsFindFriends.class);
        getHandler().post(new FindFriendsRunnable(this, findFriendsMessage));
    }
}
