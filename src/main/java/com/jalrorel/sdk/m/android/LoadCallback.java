/*
 * Receives the outcome of a native library load as a plain Object; a callback may ignore it.
 */
package com.jalrorel.sdk.m.android;

interface LoadCallback {
    void onComplete(Object result);
}
