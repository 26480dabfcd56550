package com.pellevio.gui;

/**
 * Colours as ARGB ints.
 */
public final class Color
{
	private Color()
	{
	}

	/**
	 * Paints color over an opaque background by color's alpha and gives the opaque result; the
	 * background's own alpha is ignored. An alpha of 0x80 mixes the two about half and half.
	 */
	public static int alphaBlend(int color, int background)
	{
		int alpha = color >>> 24;
		int result = 0xFF000000;
		for (int shift = 0; shift <= 16; shift += 8) {
			int front = (color >> shift) & 0xFF;
			int back = (background >> shift) & 0xFF;
			result |= ((front * alpha + back * (255 - alpha)) / 255) << shift;
		}
		return result;
	}
}
