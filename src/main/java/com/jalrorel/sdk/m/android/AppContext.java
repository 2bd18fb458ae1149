/*
 * Holds the Context given to the most recent WebHost constructor; it is null until one is built.
 */
package com.jalrorel.sdk.m.android;

import android.content.Context;

final class AppContext {
    static Context context;
}
