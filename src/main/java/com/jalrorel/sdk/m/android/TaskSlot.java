/*
 * The dialog is built on the first getDialog call and reused after that. Later contexts are
 * ignored, and each subclass's addViews runs only once. Every click calls listener.processResult
 * with the button's ResponseData and this slot, so setListener must have been called before any
 * button is tapped. The dialog is not cancelable, so Back and outside touches leave it open.
 * Dismissing it is left to ThreadPool.setCurrent.
 */
package com.jalrorel.sdk.m.android;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * One request screen, shown as a Dialog: its title, a button per list entry (answering its 1-based
 * position), the views a subclass adds, then a button per response. Every button passes its answer
 * to the listener.
 */
class TaskSlot {
    private final String title;
    private final String[] entries;
    final ResponseData[] responses;
    /**
     * Null until setListener is called. A tap before that throws NullPointerException.
     */
    private ValueHolder listener;
    private Dialog dialog;

    TaskSlot(String title, String[] entries, ResponseData... responses) {
        this.title = title;
        this.entries = entries;
        this.responses = responses;
    }

    final void setListener(ValueHolder listener) {
        this.listener = listener;
    }

    /**
     * Adds nothing by default; FieldCollection overrides it to insert its items.
     */
    void addViews(LinearLayout layout) {
    }

    final Dialog getDialog(Context context) {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // entries may be null. Entry i gets type 0 and position i+1, so "Easy" and "Hard"
            // answer positions 1 and 2.
            for (int i = 0; entries != null && i < entries.length; i++) {
                addButton(layout, new ResponseData(entries[i], 0, i + 1));
            }
            addViews(layout);
            for (ResponseData response : responses) {
                addButton(layout, response);
            }
            dialog = new Dialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(false);
            dialog.setContentView(layout);
        }
        return dialog;
    }

    private void addButton(LinearLayout layout, final ResponseData answer) {
        Button button = new Button(layout.getContext());
        button.setText(answer.label);
        // The listener is read when the button is tapped, not when it is built, so setListener may
        // follow getDialog.
        button.setOnClickListener(view -> listener.processResult(answer, this));
        layout.addView(button);
    }
}
