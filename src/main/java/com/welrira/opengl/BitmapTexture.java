/*
 * Fills a GL texture from bitmaps kept in a disk cache, following a GlyphAtlas layout. The texture
 * is allocated empty, each cached line image is uploaded into its own horizontal strip from the
 * top down, and then the optional background image goes into its region. The texture ids are
 * returned only if every upload matched its expected size and format; otherwise the texture is
 * deleted and null is returned.
 */
package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

class BitmapTexture extends GlTexture {
  private static final String TAG = "ba";
  private final TextureDiskCache cache;
  private final GlyphAtlas layout;

  BitmapTexture(GlyphAtlas layout, TextureDiskCache cache) {
    this.layout = layout;
    this.cache = cache;
  }

  final private int type = GLES20.GL_UNSIGNED_BYTE, format = GLES20.GL_RGBA;

  final int[] load() {
    final int height = layout.textureHeight;
    // An atlas taller than the device limit returns null before any texture is generated.
    if (maxTextureSize() < height)
      return null;

    final int[] scratch = generateTexture();
    final BackgroundRegion background = layout.background;
    // With no background region there is nothing more to upload, so the line uploads alone decide
    // success.
    final boolean skipgc = background == null;

    if (allocateTexture(layout.lineCount, layout.roundedLineHeight(), layout.textureWidth, height, skipgc))
      if (skipgc || uploadBitmap(cache.getBackgroundPath(), background.x, background.y, background.width, background.height))
        return scratch;

    // Upload failed, delete texture immediately
    GLES20.glDeleteTextures(1, scratch, 0);
    GlErrors.check("glDeleteTextures");

    return null;
  }

  protected boolean uploadBitmap(String path, int x, int y, int width, int height) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

    final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    // A missing file or a wrong size, format or type skips the upload and returns false, which
    // makes load delete the texture.
    final boolean valid = bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height
        && GLUtils.getInternalFormat(bitmap) == format && GLUtils.getType(bitmap) == type;

    if (valid) {
      GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap, format, type);
      GlErrors.check("texSubImage2D");
    }

    // The bitmap is recycled whether or not it was uploaded.
    if (bitmap != null)
      bitmap.recycle();

    return valid;
  }

  protected boolean allocateTexture(int lines, int lineHeight, int width, int height, boolean preload) {
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, type, null);
    GlErrors.check("glTexImage2D");

    for (int i = 0; i < lines; i++) {
      final String path = cache.getLinePath(i);
      height -= lineHeight;
      if (!uploadBitmap(path, 0, height, width, lineHeight))
        return false;
    }

    return true;
  }
}
