/*
 * Bundles one text field's label, allowed characters (may be null) and validator with a mutable
 * value. value stays null until accepted text is written into it.
 */
package com.jalrorel.sdk.m.android;

/** What a form asks of one text item; value receives the accepted text. */
final class InputField {
    final String label;
    final String allowedChars;
    final InputValidator validator;
    String value;

    InputField(String label, String allowedChars, InputValidator validator) {
        this.label = label;
        this.allowedChars = allowedChars;
        this.validator = validator;
    }
}
