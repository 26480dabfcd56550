package com.welrira.datamodel.aggregate.objects;

/**
 * Packs a local x, y (in text-height units) into one int vertex position: x in the low and y in
 * the high 16 bits, each in 1/256 units.
 */
public final class Projector {
	public static final float UNITS = 256.0f;

	public final int project(float x, float y) {
		return (Math.round(x * UNITS) & 0xFFFF) | (Math.round(y * UNITS) << 16);
	}

	public static float unpackX(int position) {
		return (short) position / UNITS;
	}

	public static float unpackY(int position) {
		return (short) (position >> 16) / UNITS;
	}
}
