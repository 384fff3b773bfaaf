package com.dorrorio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the app's web screens, with JavaScript on. BemeWebViewClient reports each finished
 * page back here and then to the optional OnPageFinishedListener.
 */
public class BemeWebView extends WebView {

    /**
     * Called by BemeWebViewClient after the view's own page-finished handling.
     */
    OnPageFinishedListener onPageFinishedListener;

    public BemeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BemeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pages talk to the app through JavaScript interfaces and keep state in DOM storage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new BemeWebViewClient(this));
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    /**
     * A finished page is not always drawn until the next layout pass, so it is redrawn once.
     */
    void handlePageFinished() {
        forceWebViewRedraw();
    }

    /**
     * Posts the redraw, so it runs on the UI thread after the current frame.
     */
    void forceWebViewRedraw() {
        post(new ForceRedrawTask(this));
    }
}
