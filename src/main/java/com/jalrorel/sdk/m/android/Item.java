/*
 * Subclasses build a new view on each createView call and read their state back from it; label is
 * fixed at construction.
 */
package com.jalrorel.sdk.m.android;

import android.content.Context;
import android.view.View;

/** One line of a FieldCollection. */
abstract class Item {
    final String label;

    Item(String label) {
        this.label = label;
    }

    abstract View createView(Context context);
}
