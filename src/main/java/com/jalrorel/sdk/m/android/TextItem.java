/*
 * Keeps the EditText from the most recent createView, with the label as its hint. getText reads
 * that view, and throws NullPointerException if no view has been built yet.
 */
package com.jalrorel.sdk.m.android;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

final class TextItem extends Item {
    private EditText edit;

    TextItem(String label) {
        super(label);
    }

    @Override
    View createView(Context context) {
        edit = new EditText(context);
        edit.setHint(label);
        return edit;
    }

    String getText() {
        return edit.getText().toString();
    }
}
