package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

/**
 * Drawables packed into one texture, each in a square cell as large as the largest of them.
 */
final class IconAtlas extends Texture {
	final int size;
	private final SparseArray<TextureRegion> regions;

	private IconAtlas(int[] handle, int width, int height, int size, SparseArray<TextureRegion> regions) {
		super(handle, width, height);
		this.size = size;
		this.regions = regions;
	}

	static IconAtlas create(Resources resources, int... drawableIds) {
		Drawable[] drawables = new Drawable[drawableIds.length];
		int size = 1;
		for (int i = 0; i < drawableIds.length; i++) {
			drawables[i] = resources.getDrawable(drawableIds[i]);
			size = Math.max(size, Math.max(drawables[i].getIntrinsicWidth(), drawables[i].getIntrinsicHeight()));
		}
		int columns = (int) Math.ceil(Math.sqrt(Math.max(1, drawables.length)));
		int rows = (Math.max(1, drawables.length) + columns - 1) / columns;
		int width = GlTexture.fitTextureSize(columns * size);
		int height = GlTexture.fitTextureSize(rows * size);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		SparseArray<TextureRegion> regions = new SparseArray<TextureRegion>(drawables.length);
		for (int i = 0; i < drawables.length; i++) {
			int x = (i % columns) * size;
			int y = (i / columns) * size;
			drawables[i].setBounds(x, y, x + size, y + size);
			drawables[i].draw(canvas);
			regions.put(drawableIds[i], new TextureRegion((float) x / width, (float) y / height,
					(float) size / width, (float) size / height));
		}

		int[] handle = GlTexture.generateTexture();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GlErrors.check("texImage2D");
		bitmap.recycle();
		return new IconAtlas(handle, width, height, size, regions);
	}

	final int getSize() {
		return size;
	}

	final TextureRegion getRegion(int drawableId) {
		return regions.get(drawableId);
	}

	final void release() {
		GLES20.glDeleteTextures(1, handle, 0);
		GlErrors.check("glDeleteTextures");
	}
}
