/*
 * Routes every link in a WebDialog's page: the close URL dismisses the dialog and any other URL
 * loads in the same view. Returning true stops the platform from handling the link itself, and
 * errors are printed rather than thrown.
 */
package com.jalrorel.sdk.m.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CloseAwareWebViewClient extends WebViewClient {
    private WebDialog host;

    CloseAwareWebViewClient(WebDialog dialog) {
        host = dialog;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if ("s3e://close".equals(url)) {
                host.dismiss();
            } else {
                view.loadUrl(url);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
}
