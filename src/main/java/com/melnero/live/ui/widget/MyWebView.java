/*
 * Web view that records its statistics id once for each loadUrl call, and passes finished page
 * loads to an optional WebViewLoadAdapter through a WebViewClient installed in the constructor.
 */
package com.melnero.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnero.live.d.Statistics;

/**
 * Web view that records its statistics id on each load and tells a WebViewLoadAdapter when a page
 * has finished.
 */
public class MyWebView extends WebView {
    private int mStatisticsCountId;
    private WebViewLoadAdapter mLoadListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setWebViewClient call would replace this client, and page finishes would no
        // longer reach the adapter.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mLoadListener != null) {
                    mLoadListener.onPageFinished(view, url);
                }
            }
        });
    }

    public void setStatisticsCountId(int id) {
        mStatisticsCountId = id;
    }

    public void setWebViewLoadListener(WebViewLoadAdapter listener) {
        mLoadListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // Zero is the unset default, so a view without an id records nothing; the record carries
        // an empty name.
        if (mStatisticsCountId != 0) {
            Statistics.record("", mStatisticsCountId);
        }
        super.loadUrl(url);
    }
}
