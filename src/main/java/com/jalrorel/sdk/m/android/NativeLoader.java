/*
 * prepare must run before load: it stores the context's nativeLibraryDir in a static field that
 * every later load uses. System.mapLibraryName turns a name into a file name, for example "foo"
 * into libfoo.so on Linux. A missing file is reported as an IOException before System.load is
 * tried.
 */
package com.jalrorel.sdk.m.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** Loads native libraries from the app's native library folder. */
final class NativeLoader {
    private static String folder;

    static void prepare(Context context, String name) throws IOException {
        folder = context.getApplicationInfo().nativeLibraryDir;
        load(name);
    }

    static void load(String name) throws IOException {
        File file = new File(folder, System.mapLibraryName(name));
        if (!file.isFile()) {
            throw new IOException("no native library " + file);
        }
        System.load(file.getPath());
    }
}
