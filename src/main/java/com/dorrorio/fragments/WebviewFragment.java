package com.dorrorio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeWebView;
import com.dorrorio.views.OnPageFinishedListener;

/**
 * Shows a page of the web site: the one given to newInstance, or the one a subclass names
 * (getUrl), with how it is put into the web view (getLoadType) and the object the page may call
 * (getJsInterface). The progress overlay stays up until the page has finished loading.
 */
public class WebviewFragment extends BaseFragment implements OnPageFinishedListener {
    private static final String KEY_URL = "KEY_URL";

    /**
     * How the page is put into the web view: loadUrl fetches getUrl().
     */
    public enum WebLoadType {
        loadUrl
    }

    /**
     * Set once the page has finished loading; a new load clears it.
     */
    boolean loaded;
    BemeWebView webView;

    public static WebviewFragment newInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = (BemeWebView) view.findViewById(R.id.web_view);
        webView.setOnPageFinishedListener(this);
        JsInterface jsInterface = getJsInterface();
        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, jsInterface.getObjectName());
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loaded = false;
        switch (getLoadType()) {
            case loadUrl:
                webView.loadUrl(getUrl());
                break;
        }
        updateProgressOverlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loaded = true;
        updateProgressOverlay();
    }

    /**
     * Runs the script in the page; does nothing once the view is gone.
     */
    void evaluateJavascript(String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    @Override
    public void refreshView() {
        updateProgressOverlay();
    }

    @Override
    public void updateProgressOverlay() {
        if (getView() != null) {
            getView().findViewById(R.id.progress_overlay).setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebviewFragment Methods
    ///////////////////////////////////////////////////////////////////////////

    protected WebLoadType getLoadType() {
        return (WebLoadType.loadUrl);
    }

    protected String getUrl() {
        return getArguments().getString(KEY_URL);
    }

    /**
     * The object the page calls, or null for a page that calls none.
     */
    protected JsInterface getJsInterface() {
        return (null);
    }

    /**
     * Object the page calls through JavaScript under getObjectName(). Bridge methods run off the
     * UI thread, so work on the screen is posted through getHandler().
     */
    public static class JsInterface {

        final WebviewFragment fragment;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public JsInterface(WebviewFragment fragment) {
            this.fragment = fragment;
        }

        public String getObjectName() {
            return "Android";
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * The page reports that its flow is done; a page without a flow has nothing to end.
         */
        @JavascriptInterface
        public void completed() {
        }
    }
}
