package com.jalrorel.sdk.m.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    private final WebPage page;

    WebPageClient(WebPage page) {
        this.page = page;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("s3e://close".equals(url)) {
            page.close(true);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView the client has handled the URL itself, so nothing else
        // opens it.
        return true;
    }
}
