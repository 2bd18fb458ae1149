/*
 * A single callback taking any result, for example null from a dismissed alert.
 */
package com.jalrorel.sdk.m.android;

interface ResultHandler {
    void onResult(Object result);
}
