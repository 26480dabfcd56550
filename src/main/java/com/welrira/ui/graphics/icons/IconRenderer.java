/*
 * Renders one icon of an IconSet into a new ARGB_8888 bitmap the size of its frame, drawn at the
 * origin with flags 0 and scale 1. It returns null when the frame is missing, has no area, or the
 * bitmap cannot be allocated.
 */
package com.welrira.ui.graphics.icons;

import android.graphics.Bitmap;

import com.welrira.model.sprites.Frame;

public final class IconRenderer {

    public static Bitmap renderIcon(IconSet iconSet, int index) {

        Bitmap bitmap = createBitmap(iconSet.getFrame(index, 0));

        if (bitmap != null)
            iconSet.draw(new BitmapCanvas(bitmap), 0, 0, index, 0, 1.0f);

        return bitmap;
    }

    private static Bitmap createBitmap(Frame frame) {

        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {

            // This allows two allocation tries. After the first OutOfMemoryError a GC is requested
            // and attempts falls to 0, which still loops once more. A second failure makes it -1
            // and ends with null.
            int attempts = 1;

            while (attempts >= 0) {

                try {
                    return Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError error) {
                    System.gc();
                    attempts--;
                }
            }

            return null;
        } else {
            return null;
        }

    }

}
