/*
 * Invalidates the given BemeWebView to force a redraw when run, but only if its context is an
 * Activity; otherwise it just logs.
 */
package com.dorrorio.views;

import android.app.Activity;
import android.util.Log;

class ForceRedrawTask implements Runnable {

    final BemeWebView webView;

    ForceRedrawTask(BemeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView.getContext() instanceof Activity) {
            webView.invalidate();
        } else {
            Log.d("BemeWebView", "forceWebViewRedraw() -- Context is not an activity");
        }
    }
}
