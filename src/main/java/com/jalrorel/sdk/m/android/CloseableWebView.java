/*
 * A JavaScript-enabled web view for a WebDialog whose links go through CloseAwareWebViewClient.
 * Back steps through page history and dismisses the dialog once none is left; search is swallowed.
 */
package com.jalrorel.sdk.m.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

final class CloseableWebView extends WebView {
    private WebDialog owner;

    public CloseableWebView(WebDialog d) {
        super(AppContext.context, null, android.R.attr.webViewStyle);
        owner = d;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new CloseAwareWebViewClient(d));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public final boolean onKeyDown(int key, KeyEvent event) {
        // Consuming both keys here keeps the default key-down handling from running for them.
        if (key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public final boolean onKeyUp(int key, KeyEvent event) {
        boolean handled = true;
        if (key == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            } else {
                owner.dismiss();
            }
        } else if (key != KeyEvent.KEYCODE_SEARCH) {
            handled = super.onKeyUp(key, event);
        }
        return handled;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
            // Taking focus on press and release lets key events such as back reach this view.
            if (!hasFocus()) {
                requestFocus();
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
