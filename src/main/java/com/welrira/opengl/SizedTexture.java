package com.welrira.opengl;

/**
 * A texture whose coordinates are scaled by its width, as the glyph atlases are.
 */
class SizedTexture extends Texture {

	SizedTexture(int[] handle, int width, int height) {
		super(handle, width, height);
	}
}
