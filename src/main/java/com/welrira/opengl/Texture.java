package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture of known size, either wrapping an existing handle or decoded from a raw resource.
 */
class Texture extends GlTexture {

	enum Wrap {
		CLAMP_TO_EDGE(GLES20.GL_CLAMP_TO_EDGE),
		REPEAT(GLES20.GL_REPEAT);

		final int mode;

		Wrap(int mode) {
			this.mode = mode;
		}
	}

	final int[] handle;
	final int width;
	final int height;

	Texture(int[] handle, int width, int height) {
		this.handle = handle;
		this.width = width;
		this.height = height;
	}

	Texture(AtlasFactory pack, String name, Resources resources, int resourceId) {
		this(pack, name, resources, resourceId, false);
	}

	Texture(AtlasFactory pack, String name, Resources resources, int resourceId, boolean mipmap) {
		this(pack, name, resources, resourceId, mipmap, Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE);
	}

	Texture(AtlasFactory pack, String name, Resources resources, int resourceId, boolean mipmap, Wrap wrapS, Wrap wrapT) {
		this.handle = generateTexture();
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS.mode);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT.mode);
		GlErrors.check("glTexParameteri");

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
		if (bitmap == null) {
			throw new IllegalStateException(name);
		}
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GlErrors.check("texImage2D");
		bitmap.recycle();

		if (mipmap) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			GlErrors.check("glGenerateMipmap");
		}
	}

	final void bind() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		GlErrors.check("glBindTexture");
	}

	final void unbind() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GlErrors.check("glBindTexture");
	}
}
