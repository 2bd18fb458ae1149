/*
 * A JavaScript-enabled web view for a WebPage, with links handled by WebPageClient. Back steps
 * through page history and calls close(false) on the page once none is left; all other keys,
 * including search, get default handling.
 */
package com.jalrorel.sdk.m.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

final class PopupWebView extends WebView {
    private WebPage owner;

    public PopupWebView(WebPage page) {
        super(AppContext.context);
        owner = page;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebPageClient(page));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Reporting a text editor lets the input method attach to fields in the page.
     */
    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public final boolean onKeyUp(int key, KeyEvent event) {
        boolean handled;
        if (key == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            } else {
                owner.close(false);
            }
            handled = true;
        } else {
            handled = super.onKeyUp(key, event);
        }
        return handled;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
            // Touching takes focus so key events such as back reach this view.
            if (!hasFocus()) {
                requestFocus();
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
