/*
 * Sleeps without throwing. An interrupt ends the sleep early, and Thread.sleep leaves the
 * interrupt status cleared.
 */
package com.jalrorel.sdk.m.android;

final class ThreadUtil {
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // ignored: the caller polls again
        }
    }
}
