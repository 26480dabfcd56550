/*
 * Computes exact encoded byte counts for a TypedBundle tree before it is written, so StorageWriter
 * can allocate a buffer of the right size and prefix each bundle with its length. sizeOfDict
 * counts the bundles, varIntSize and utf8Size size the format's primitives, and computeSize walks
 * the tree recording each bundle's body length into offsets by preorder index.
 */
package com.welrira.model.storage;

import java.util.Map;

class SizeCalculator {
	
	/**
	 * Counts the bundles in the tree: one for this bundle plus, recursively, each bundle held
	 * directly as a value or inside a TypedBundle[] value. Other values add nothing, so a flat
	 * bundle gives 1.
	 */
	protected static final int sizeOfDict(TypedBundle dict) {
		int result = 1;
		for (Map.Entry<String, Object> entry : dict.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof TypedBundle) {
				result += sizeOfDict((TypedBundle) value);
			} else if (value instanceof TypedBundle[]) {
				for (TypedBundle d : (TypedBundle[]) value) {
					result += sizeOfDict(d);
				}
			}
		}
		return result;
	}

	/**
	 * One byte per 7 bits, and zero still takes one byte: 127 gives 1, while 128 and 300 give 2.
	 * Negatives are rejected because the encoding has no sign.
	 */
	protected static final int varIntSize(int value) {
		if (value < 0) {
			throw new IllegalArgumentException();
		}
		int result = 0;
		do {
			result++;
			value >>= 7;
		} while (value > 0);
		return result;
	}

	// byte length in modified UTF-8, as DataOutput.writeUTF encodes it
	protected static int utf8Size(String s) {
		int count = 0;
		for (int i = 0, strlen = s.length(); i < strlen; i++) {
			char c = s.charAt(i);
			// NUL falls through to the two-byte branch, as modified UTF-8 requires, and each
			// surrogate half counts as its own three-byte character.
			if ((c >= 0x0001) && (c <= 0x007F)) {
				count++;
			} else if (c > 0x07FF) {
				count += 3;
			} else {
				count += 2;
			}
		}
		return count;
	}
	
	/**
	 * Varint prefix plus encoded bytes: "abc" gives 1 + 3 = 4.
	 */
	private static int prefixedStringSize(String s) {
		int utlen = utf8Size(s);
		return varIntSize(utlen) + utlen;
	}
	
	/**
	 * Returns a bundle's body length without its own prefix: the count varint, then per entry the
	 * key, one tag byte and the payload. tick[0] is the preorder index of the bundle being
	 * measured and its result lands in offsets[pos]; StorageWriter.writeDict advances its index in
	 * the same order. Null offsets only measure.
	 */
	protected static final int computeSize(TypedBundle dict, int[] offsets, int[] tick) {
		int pos = tick[0];
		int result = varIntSize(dict.size());
		for (Map.Entry<String, Object> entry : dict.entrySet()) {
			result += prefixedStringSize(entry.getKey()) + 1;
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				result++;
				continue;
			}
			if (value instanceof Byte) {
				result++;
				continue;
			}
			if (value instanceof Short) {
				result += 2;
				continue;
			}
			if (value instanceof Integer) {
				result += 4;
				continue;
			}
			if (value instanceof Long) {
				result += 8;
				continue;
			}
			if (value instanceof Float) {
				result += 4;
				continue;
			}
			if (value instanceof Double) {
				result += 8;
				continue;
			}
			if (value instanceof String) {
				result += prefixedStringSize((String) value);
				continue;
			}
			if (value instanceof TypedBundle) {
				// Advance to the nested bundle's index before recursing; its share includes its
				// own length prefix.
				tick[0]++;
				int size = computeSize((TypedBundle) value, offsets, tick);
				result += varIntSize(size) + size;
				continue;
			}
			if (value instanceof boolean[]) {
				boolean[] array = (boolean[]) value;
				// Count prefix plus one byte per 8 flags, rounded up: 10 flags give 1 + 1 + 1 = 3.
				result += varIntSize(array.length) + (array.length >> 3) + ((array.length & 7) != 0 ? 1 : 0);
				continue;
			}
			if (value instanceof byte[]) {
				byte[] array = (byte[]) value;
				result += varIntSize(array.length);
				result += array.length;
				continue;
			}
			if (value instanceof short[]) {
				short[] array = (short[]) value;
				result += varIntSize(array.length) + array.length * 2;
				continue;
			}
			if (value instanceof int[]) {
				int[] array = (int[]) value;
				result += varIntSize(array.length) + array.length * 4;
				continue;
			}
			if (value instanceof long[]) {
				long[] array = (long[]) value;
				result += varIntSize(array.length) + array.length * 8;
				continue;
			}
			if (value instanceof float[]) {
				float[] array = (float[]) value;
				result += varIntSize(array.length) + array.length * 4;
				continue;
			}
			if (value instanceof double[]) {
				double[] array = (double[]) value;
				result += varIntSize(array.length) + array.length * 8;
				continue;
			}
			if (value instanceof String[]) {
				String[] array = (String[]) value;
				result += varIntSize(array.length);
				for (String s : array) {
					result += prefixedStringSize(s);
				}
				continue;
			}
			if (value instanceof TypedBundle[]) {
				TypedBundle[] array = (TypedBundle[]) value;
				result += varIntSize(array.length);
				for (TypedBundle d : array) {
					tick[0]++;
					int size = computeSize(d, offsets, tick);
					result += varIntSize(size) + size;
				}
				continue;
			}
			throw new IllegalArgumentException();
		}
		if (offsets != null) {
			offsets[pos] = result;
		}
		return result;
	}
	
}
