/*
 * An immutable answer attached to a button. The label is the button's text, and type and position
 * are read back when the click is processed. TaskSlot gives its list entries type 0.
 */
package com.jalrorel.sdk.m.android;

/** A button's answer: type 3 is cancel; a list line's position is 1-based, a button's 0. */
final class ResponseData {
    final String label;
    private final int type;
    private final int position;

    ResponseData(String label, int type, int position) {
        this.label = label;
        this.type = type;
        this.position = position;
    }

    int getType() {
        return type;
    }

    int getPosition() {
        return position;
    }
}
