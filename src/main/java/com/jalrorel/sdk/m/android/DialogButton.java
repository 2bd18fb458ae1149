/*
 * Ties an alert button's label and optional icon to a fixed value. WebHost.showAlert installs it
 * as the click listener for one of up to three alert slots. The which argument is ignored, so the
 * value passed on is set at construction, not by button position. With no handler, a tap does
 * nothing here.
 */
package com.jalrorel.sdk.m.android;

import android.content.DialogInterface;

/** An alert's button: a tap passes value to handler when there is one. */
final class DialogButton implements DialogInterface.OnClickListener {
    final String label;
    final ImageData icon;
    private final ResultHandler handler;
    private final Object value;

    DialogButton(String label, ImageData icon, ResultHandler handler, Object value) {
        this.label = label;
        this.icon = icon;
        this.handler = handler;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler != null) {
            handler.onResult(value);
        }
    }
}
