/*
 * Loads the native libraries once per process: it prepares the first name with the app context,
 * loads the second, then sets the shared loaded flag. On failure it clears the owner's loading
 * state and prints the error. Either way onLoaded is called with null, but only if the flag was
 * unset at the start.
 */
package com.jalrorel.sdk.m.android;

final class NativeLibraryLoadTask implements Runnable {
    private LibraryHost owner;
    private String libraryName;
    private String secondaryLibraryName;
    private LoadCallback onLoaded;

    NativeLibraryLoadTask(LibraryHost host, String libraryName,
            String secondaryLibraryName, LoadCallback onLoaded) {
        this.owner = host;
        this.libraryName = libraryName;
        this.secondaryLibraryName = secondaryLibraryName;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void run() {
        if (!LoaderState.loaded) {
            try {
                NativeLoader.prepare(AppContext.context, libraryName);
                NativeLoader.load(secondaryLibraryName);
                LoaderState.loaded = true;
            } catch (Exception e) {
                owner.setLoading(false);
                e.printStackTrace();
            }

            onLoaded.onComplete(null);
        }
    }
}
