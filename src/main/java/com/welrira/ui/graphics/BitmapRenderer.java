package com.welrira.ui.graphics;

import android.graphics.Bitmap;

/**
 * A surface that icons are drawn onto.
 */
public interface BitmapRenderer {

    /**
     * Draws the bitmap with its top left corner at (x, y), scaled by scaleFactor about that corner.
     */
    void drawBitmap(Bitmap bitmap, float x, float y, float scaleFactor);
}
