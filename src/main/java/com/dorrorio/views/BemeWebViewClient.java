/*
 * Receives page events from a WebView and passes them on to the BemeWebView it was built with.
 * When a page finishes, the view's own handling runs and then its optional listener is called.
 * When a page or its certificate fails, the URL, the error details and a BadResponseException go
 * to UserIdentityReporter. Certificate failures also show a toast before the default handling.
 */
package com.dorrorio.views;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.utils.BadResponseException;
import com.crash.reporting.UserIdentityReporter;

/**
 * Notifies the web view and its listener when a page finishes loading
 * and reports pages that fail to load.
 */
class BemeWebViewClient extends WebViewClient {

    final BemeWebView webView;

    BemeWebViewClient(BemeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("BemeWebView", String.format("onPageFinished(%s, %s)", 
                view.getClass().toString(), url));
        super.onPageFinished(view, url);
        
        // Runs before the listener, so the listener sees the view after its own finish handling.
        webView.handlePageFinished();

        if (webView.onPageFinishedListener != null) {
            webView.onPageFinishedListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        UserIdentityReporter.log(failingUrl);
        UserIdentityReporter.log(String.format("%d %s", errorCode, description));
        UserIdentityReporter.logException(new BadResponseException("URL failed to load in " + view.toString()));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        UserIdentityReporter.log(view.getUrl());
        UserIdentityReporter.log(error.toString());
        UserIdentityReporter.logException(new BadResponseException("URL failed to load in " + view.toString()));
        if (webView.getContext() != null) {
            Toast.makeText(webView.getContext(), R.string.certs_error, Toast.LENGTH_LONG).show();
        }
        // The base WebViewClient decides the outcome after reporting, and by default it cancels
        // the load; the toast is skipped when the view has no context.
        super.onReceivedSslError(view, handler, error);
    }
}
