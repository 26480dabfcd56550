/*
 * Decodes a drawable resource into an ARGB_8888 bitmap at its stored pixel size, uploads it as
 * level 0 of the currently bound 2D texture, then frees the bitmap.
 */
package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

class BitmapTextureLoader extends GlTextureUtils {

    protected boolean loadResource(String name, Resources resources, int resourceId, int mode, int flags, boolean masked) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inScaled false, density scaling is skipped, so the texture keeps the resource's own
        // pixel size.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
        // A resource that can't be decoded yields false, and nothing is uploaded.
        if (bitmap == null) {
            return false;
        }
        uploadBitmap(bitmap, masked, name);
        // texImage2D has already copied the pixels into GL, so the bitmap can be freed here.
        bitmap.recycle();
        return true;
    }

    protected void uploadBitmap(Bitmap bitmap, boolean masked, String name) {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GlErrors.check("GLUtils.texImage2D");
    }
}
