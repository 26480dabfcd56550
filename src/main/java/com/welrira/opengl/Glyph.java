package com.welrira.opengl;

/**
 * One character's cell in a glyph atlas, in texture coordinates: the drawn cell (with margins)
 * and the advance of the bare glyph.
 */
final class Glyph {
	final char character;
	final float u;
	final float v;
	final float width;
	final float height;
	final float advance;

	Glyph(char character, float u, float v, float width, float height, float advance) {
		this.character = character;
		this.u = u;
		this.v = v;
		this.width = width;
		this.height = height;
		this.advance = advance;
	}

	final float toU(float t) {
		return u + t * width;
	}

	final float toV(float t) {
		return v + t * height;
	}
}
