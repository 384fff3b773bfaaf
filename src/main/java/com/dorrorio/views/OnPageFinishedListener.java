package com.dorrorio.views;

import android.webkit.WebView;

/**
 * BemeWebViewClient calls this after the web view's own page-finished handling.
 */
public interface OnPageFinishedListener {

    /**
     * Called when a page has finished loading.
     *
     * @param view The WebView that just finished loading.
     * @param url The URL of the page that just finished loading.
     */
    public void onPageFinished(WebView view, String url);
}
