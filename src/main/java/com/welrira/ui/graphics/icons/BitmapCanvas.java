/*
 * Adapts an Android Canvas drawn into a target bitmap to the BitmapRenderer interface, so sprite
 * images can be painted at a position and scale. One Paint and one Matrix are reused by every
 * call, so calls on one instance share that state.
 */
package com.welrira.ui.graphics.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welrira.ui.graphics.BitmapRenderer;

final class BitmapCanvas implements BitmapRenderer {

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    BitmapCanvas(Bitmap bitmap) {

        this.canvas = new Canvas(bitmap);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, float x, float y, float scaleFactor) {

        if (scaleFactor == 1) {
            paint.setFilterBitmap(false);
            canvas.drawBitmap(bitmap, x, y, paint);
        } else {
            matrix.reset();
            // preTranslate followed by preScale maps a source pixel (px, py) to (x + px*s, y +
            // py*s), so scaling happens around the image's own corner.
            matrix.preTranslate(x, y);
            matrix.preScale(scaleFactor, scaleFactor);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }


}
