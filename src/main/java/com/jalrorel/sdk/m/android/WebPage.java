/*
 * Shows a full-screen PopupWebView over an activity's content and loads a URL in it. Later it
 * detaches the view and tells an optional ResultHandler whether the page closed itself or was
 * backed out of.
 */
package com.jalrorel.sdk.m.android;

import android.app.Activity;
import android.view.ViewGroup;

/** A PopupWebView shown over the activity until close() removes it. */
final class WebPage {
    private final ResultHandler closed;
    private final PopupWebView view;

    WebPage(Activity activity, String url, ResultHandler closed) {
        this.closed = closed;
        view = new PopupWebView(this);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.requestFocus();
        view.loadUrl(url);
    }

    // byItself: the page closed itself (s3e://close), rather than by Back.
    void close(boolean byItself) {
        ((ViewGroup) view.getParent()).removeView(view);
        // With no handler the view is still removed; the outcome simply goes unreported.
        if (closed != null) {
            closed.onResult(byItself);
        }
    }
}
