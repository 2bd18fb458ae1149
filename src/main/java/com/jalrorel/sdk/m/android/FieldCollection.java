/*
 * Shows each item's view in array order, between TaskSlot's entry buttons (none here, since
 * entries is null) and its response buttons. size and get give indexed access to the items for
 * reading the form back.
 */
package com.jalrorel.sdk.m.android;

import android.widget.LinearLayout;

/** A form: a TaskSlot that shows each item's view. */
final class FieldCollection extends TaskSlot {
    private final Item[] items;

    FieldCollection(String title, Item[] items, ResponseData... responses) {
        super(title, null, responses);
        this.items = items;
    }

    int size() {
        return items.length;
    }

    Item get(int index) {
        return items[index];
    }

    @Override
    void addViews(LinearLayout layout) {
        for (Item item : items) {
            layout.addView(item.createView(layout.getContext()));
        }
    }
}
