package com.dorrorio.fragments;

import android.webkit.JavascriptInterface;

import com.dorrorio.activities.FindFriendsActivity;
import com.dorrorio.activities.FindFriendsSource;
import com.dorrorio.activities.LinkedAccountsActivity;
import com.dorrorio.model.JsFindFriends;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * What a web page in the app may ask for: the friend finder, and the linked accounts screen.
 */
class WebPageJsInterface extends WebviewFragment.JsInterface {

    WebPageJsInterface(WebPageFragment fragment) {
        super(fragment);
    }

    @JavascriptInterface
    public void findFriends(String json) {
        final JsFindFriends message = new Gson().fromJson(json, JsFindFriends.class);
        // Bridge methods run off the UI thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() != null) {
                    FindFriendsActivity.start(fragment.getActivity(),
                            FindFriendsSource.valueOf(message.getSource().toUpperCase(Locale.US)),
                            OnboardingWebFragment.FIND_FRIENDS_REQUEST_CODE);
                }
            }
        });
    }

    @JavascriptInterface
    public void linkedAccounts() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.getActivity() != null) {
                    LinkedAccountsActivity.start(fragment.getActivity());
                }
            }
        });
    }
}
