/*
 * Wraps a string so showAlert can take its title and message as typed values; toString returns the
 * text unchanged.
 */
package com.jalrorel.sdk.m.android;

final class LocalizedText {
    private final String text;

    LocalizedText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
