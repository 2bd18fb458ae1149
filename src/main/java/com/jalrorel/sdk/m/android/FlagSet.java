/*
 * Keeps one flag per choice, updated by each box's change listener, so the flags follow what the
 * user toggled. In single mode, checking a box unchecks every other box, and those boxes' own
 * listeners then clear their flags. getSelectedIndex returns the first set flag. It returns -1
 * when nothing is checked, and always -1 in multiple mode, where getSelectedFlags is the way to
 * read the choices.
 */
package com.jalrorel.sdk.m.android;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A check box per choice; a single choice unchecks the others. */
final class FlagSet extends Item {
    private final String[] choices;
    private final boolean multiple;
    private final boolean[] flags;

    FlagSet(String label, String[] choices, boolean multiple) {
        super(label);
        this.choices = choices;
        this.multiple = multiple;
        flags = new boolean[choices.length];
    }

    @Override
    View createView(Context context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(label);
        layout.addView(title);
        for (int i = 0; i < choices.length; i++) {
            // Each box's listener captures its own index.
            final int index = i;
            CheckBox box = new CheckBox(context);
            box.setText(choices[i]);
            box.setOnCheckedChangeListener((button, checked) -> {
                // Child 0 is the title, so choice j sits at child j+1. The loop runs only for a
                // check in single mode; an uncheck touches no other box.
                for (int j = 0; checked && !multiple && j < flags.length; j++) {
                    if (j != index) {
                        ((CheckBox) layout.getChildAt(j + 1)).setChecked(false);
                    }
                }
                // Each setChecked(false) above fires that box's listener, which clears its flag,
                // before this box's own flag is set.
                flags[index] = checked;
            });
            layout.addView(box);
        }
        return layout;
    }

    int getSelectedIndex() {
        for (int i = 0; !multiple && i < flags.length; i++) {
            if (flags[i]) {
                return i;
            }
        }
        return -1;
    }

    int size() {
        return flags.length;
    }

    void getSelectedFlags(boolean[] out) {
        // out must be at least size() long, or arraycopy throws.
        System.arraycopy(flags, 0, out, 0, flags.length);
    }
}
