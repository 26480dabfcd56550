package com.welrira.datamodel.maps.compact;

import java.io.ByteArrayOutputStream;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;

public final class DeltaCodec {

	// The sign is kept in the lowest bit, the value follows in 7-bit groups
	// with the high bit marking a continuation.
	static void writeVarLong(long value, ByteArrayOutputStream bufer) {
		// Zigzag form: -3 becomes -6, which is negated to 6 and then has its low bit set to give
		// 7. A reader turns 7 (odd) back into -(7 >> 1) = -3.
		value <<= 1;
		if (value < 0) {
			value = -value;
			value |= 1L;
		}
		do {
			int v = (int) (value & 0x7FL);
			value >>= 7;
			if (value > 0) {
				v |= 0x80;
			}
			bufer.write(v);
		} while (value > 0);
	}

	private static long readVarLong(byte[] buffer, int[] pos) {
		int shift = 0;
		long result = 0;
		byte b;
		do {
			// Advances pos in place. Truncated input throws ArrayIndexOutOfBoundsException.
			b = buffer[pos[0]++];
			result |= ((long) (b & 0x7F)) << shift;
			shift += 7;
		} while ((b & 0x80L) != 0);
		if ((result & 1L) != 0) {
			return -(result >> 1);
		} else {
			return (result >> 1);
		}
	}

	// Points are stored as coordinate deltas scaled down by the level shift.
	public static GeoPoint[] decodePoints(int count, byte level, byte[] data) {
		final int pos[] = new int[1];
		// Each point needs at least one byte for x and one for y.
		if (count < 0 || count > data.length / 2) {
			throw new IllegalArgumentException("Invalid point count: " + count);
		}
		GeoPoint[] points = new GeoPoint[count];
		for (int i = 0, x = 0, y = 0; i < points.length; i++) {
			// Deltas add up from (0, 0). At level 4 a stored delta of 3 moves 48 grid units.
			x += (int) (readVarLong(data, pos) << level);
			y += (int) (readVarLong(data, pos) << level);
			points[i] = GridPoint.fromCoords(x, y);
		}
		return points;
	}
}
