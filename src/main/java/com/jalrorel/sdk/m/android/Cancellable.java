/*
 * A single release() operation, the same name WebHost's callers use to end overlays, updates and
 * loading states.
 */
package com.jalrorel.sdk.m.android;

interface Cancellable {
    void release();
}
