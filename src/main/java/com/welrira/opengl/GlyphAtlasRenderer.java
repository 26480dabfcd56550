package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws atlas rows into a bitmap, uploads each into the bound texture and writes it to the
 * store's files so the atlas can be loaded back later.
 */
final class GlyphAtlasRenderer {

	static final class Surface {
		final Bitmap bitmap;
		final Canvas canvas;

		Surface(Bitmap bitmap, Canvas canvas) {
			this.bitmap = bitmap;
			this.canvas = canvas;
		}
	}

	private final TextureDiskCache store;
	Surface surface;

	GlyphAtlasRenderer(TextureDiskCache store) {
		this.store = store;
	}

	void prepareSurface(int width, int height, boolean flipped) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.surface = new Surface(bitmap, flipped ? GlTextureUtils.createCanvas(bitmap) : new Canvas(bitmap));
	}

	void allocate(int width, int height) {
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GlErrors.check("glTexImage2D");
	}

	boolean commitRow(int line, int y) {
		return commit(store.getLinePath(line), y);
	}

	boolean commitBackground(int y) {
		return commit(store.getBackgroundPath(), y);
	}

	void releaseSurface() {
		surface.bitmap.recycle();
		surface = null;
	}

	/**
	 * Uploads the surface at row y, saves it to path and clears it for the next row. Returns
	 * whether the file was written.
	 */
	private boolean commit(String path, int y) {
		Bitmap bitmap = surface.bitmap;
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, y, bitmap);
		GlErrors.check("texSubImage2D");
		boolean saved;
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			saved = false;
		}
		surface.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		return saved;
	}
}
