/*
 * A Dialog whose whole content is a CloseableWebView given this dialog. It starts loading url as
 * soon as it is built, which showWebDialog does on the UI thread.
 */
package com.jalrorel.sdk.m.android;

import android.app.Dialog;
import android.content.Context;

final class WebDialog extends Dialog {
    WebDialog(Context context, String url) {
        super(context);
        CloseableWebView view = new CloseableWebView(this);
        setContentView(view);
        view.loadUrl(url);
    }
}
