/*
 * A static, package-wide flag that is false until something sets it.
 */
package com.jalrorel.sdk.m.android;

final class LoaderState {
    static boolean loaded;
}
