package com.melnero.live.ui.widget;

import android.webkit.WebView;

/**
 * Hears MyWebView's page loads; override what is needed.
 */
public class WebViewLoadAdapter {

    /**
     * Called from MyWebView's WebViewClient each time a page finishes.
     */
    public void onPageFinished(WebView view, String url) {
    }
}
