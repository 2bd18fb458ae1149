/*
 * Lets a library load report whether loading is under way. In WebHost, this flag gates
 * loadLibraries.
 */
package com.jalrorel.sdk.m.android;

interface LibraryHost {
    void setLoading(boolean loading);
}
