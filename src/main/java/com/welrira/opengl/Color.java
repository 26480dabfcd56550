package com.welrira.opengl;

/**
 * ARGB colour ints as the map's route colour cache keeps them: the colour of a zoom level with its
 * alpha, and its parts.
 */
final class Color {

	private Color() {
	}

	/**
	 * The colour's RGB with alpha 0..1 as its alpha byte. The map keeps one per zoom level; every
	 * level gets the same.
	 */
	static int colorWithAlpha(int color, double alpha, byte zoom) {
		return (int) Math.round(alpha * 255.0) << 24 | (color & 0xFFFFFF);
	}

	static int rgb(int color) {
		return color & 0xFFFFFF;
	}

	static int alpha(int color) {
		return color >>> 24;
	}
}
