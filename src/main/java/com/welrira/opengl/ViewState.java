package com.welrira.opengl;

import android.opengl.GLES20;

/**
 * The GL blending that textured markers are drawn with: their alpha over what is already drawn.
 */
final class ViewState {

	final void apply() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GlErrors.check("glBlendFunc");
	}
}
