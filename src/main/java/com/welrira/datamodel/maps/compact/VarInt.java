/*
 * Reads and writes the varint encoding used by Polylines and TrafficLookup; readVarInt advances
 * pos[0] in place so consecutive calls walk one buffer.
 */
package com.welrira.datamodel.maps.compact;

import java.io.ByteArrayOutputStream;

public final class VarInt {

	// Non-negative values only, written in 7-bit groups with a continuation bit.
	public static void writeVarInt(ByteArrayOutputStream bufer, int value) {
		// A negative value would end the loop after one byte and lose its upper bits.
		if (value < 0) {
			throw new IllegalArgumentException();
		}
		do {
			int v = value & 0x7F;
			value >>= 7;
			if (value > 0) {
				v |= 0x80;
			}
			bufer.write(v);
		} while (value > 0);
	}

	public static int readVarInt(byte[] buffer, int[] pos) {
		int shift = 0;
		int result = 0;
		byte b;
		do {
			b = buffer[pos[0]++];
			// Groups arrive low first: bytes 0xAC 0x02 give 0x2C | 2 << 7 = 300.
			result |= (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return result;
	}
}
