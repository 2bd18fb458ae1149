/*
 * A single-method interface, so lambdas fit, such as the example's minimum-length check.
 */
package com.jalrorel.sdk.m.android;

/** Returns null for a good value, else the message to show (empty: refuse without an alert). */
interface InputValidator {
    String validate(String value);
}
