package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * GL buffer objects holding one mesh: bound, drawn in a primitive mode, unbound, and deleted when
 * no longer needed.
 */
public abstract class DrawableBuffer {

	public abstract void bind();

	public abstract void draw(int mode);

	public abstract void unbind();

	public abstract void delete();

	/**
	 * Binds, draws the mesh's triangles and unbinds.
	 */
	public final void draw() {
		bind();
		draw(GLES20.GL_TRIANGLES);
		unbind();
	}
}
