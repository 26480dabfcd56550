package com.welrira.opengl;

/**
 * Base of the GL textures: names the GL helpers they share.
 */
class GlTexture extends GlTextureUtils {

	static int[] generateTexture() {
		return createTexture();
	}

	static int maxTextureSize() {
		return getMaxTextureSize();
	}

	static int fitTextureSize(double size) {
		return nextPowerOfTwo(size);
	}
}
