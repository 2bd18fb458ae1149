/*
 * Decoding starts in the constructor on a new thread, and nothing waits for it, so callers poll
 * isReady. Both fields are volatile and ready is written after image. A caller that sees ready
 * therefore also sees the decoded bitmap, or null if decoding failed.
 */
package com.jalrorel.sdk.m.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** An image file decoded on its own thread; getImage() is null when decoding failed. */
final class ImageData {
    private volatile Bitmap image;
    private volatile boolean ready;

    ImageData(final String path) {
        new Thread(() -> {
            image = BitmapFactory.decodeFile(path);
            ready = true;
        }).start();
    }

    boolean isReady() {
        return ready;
    }

    Bitmap getImage() {
        return image;
    }
}
