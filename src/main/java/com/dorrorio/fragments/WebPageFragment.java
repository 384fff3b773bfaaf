package com.dorrorio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrorio.model.JsFindFriendsResponse;
import com.google.gson.Gson;

/**
 * A page of the web site shown in the app, such as settings or find friends. The page may start
 * find friends and open linked accounts through WebPageJsInterface.
 */
public class WebPageFragment extends WebviewFragment {
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_SCREEN_NAME = "KEY_SCREEN_NAME";

    private WebPageJsInterface jsInterface;

    public static WebPageFragment newInstance(String url, String screenName) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_SCREEN_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The site's address: the system property dorrorio.web.url points it elsewhere.
     */
    public static String getWebUrl(String path) {
        return System.getProperty("dorrorio.web.url", "https://web.dorrorio.com") + path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsInterface = new WebPageJsInterface(this);
    }

    /**
     * Tells the page which finder ran; the host activity hands the result on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OnboardingWebFragment.FIND_FRIENDS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String json = new Gson().toJson(new JsFindFriendsResponse(
                    data.getStringExtra(OnboardingWebFragment.EXTRA_SOURCE), "ok"));
            evaluateJavascript(String.format("window.beme.findFriendsFinished('%s');", json));
        }
    }

    @Override
    public String getScreenName() {
        return getArguments().getString(KEY_SCREEN_NAME);
    }

    @Override
    protected String getUrl() {
        return getArguments().getString(KEY_URL);
    }

    @Override
    protected JsInterface getJsInterface() {
        return jsInterface;
    }
}
