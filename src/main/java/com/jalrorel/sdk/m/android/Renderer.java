/*
 * Draws bitmaps onto one canvas at integer positions. It uses a shared Paint whose alpha (0
 * invisible, 255 opaque) is set before each draw.
 */
package com.jalrorel.sdk.m.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

final class Renderer {
    private final Canvas canvas;
    private final Paint paint = new Paint();

    Renderer(Canvas canvas) {
        this.canvas = canvas;
    }

    void drawImage(Bitmap image, int x, int y, int alpha) {
        paint.setAlpha(alpha);
        canvas.drawBitmap(image, x, y, paint);
    }
}
