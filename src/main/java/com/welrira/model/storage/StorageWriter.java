/*
 * Serializes a TypedBundle into an exactly sized byte array, exposed through bytes once the
 * constructor returns. The constructor first measures the tree with SizeCalculator, storing each
 * bundle's body length in offsets by preorder index, then writes with writeDict, which threads
 * that index through nested bundles so each length prefix comes from offsets. Both passes must
 * visit bundles in the same order; the final checks throw IllegalStateException if the bundles or
 * bytes written differ from what was measured.
 */
package com.welrira.model.storage;

import java.util.Map;

public final class StorageWriter extends SizeCalculator {

	/**
	 * Next free index in bytes; every write advances it.
	 */
	private int position;
	private final int[] offsets;
	public final byte[] bytes;
	
	public StorageWriter(TypedBundle dict) {
		this.offsets = new int[sizeOfDict(dict)];
		int uncompressedSize = computeSize(dict, this.offsets, new int[1]);
		// Top-level varint prefix plus the body.
		this.bytes = new byte[varIntSize(uncompressedSize) + uncompressedSize];
		if (writeDict(dict, 0) != this.offsets.length)
			throw new IllegalStateException();
		if (this.position != this.bytes.length)
			throw new IllegalStateException();
	}
	
	/**
	 * Low 7 bits first, high bit set while more follow: 300 becomes 0xAC 0x02, which
	 * StorageReader.readVarInt decodes back.
	 */
	private void writeVarInt(int value) {
		if (value < 0) {
			throw new IllegalArgumentException();
		}
		do {
			int b = value & 0x7F;
			value >>= 7;
			this.bytes[this.position++] = (byte) (b | (value > 0 ? 0x80 : 0));
		} while (value > 0);
	}
	
	/**
	 * Big-endian, matching the reader's readShort, readInt and readLong.
	 */
	private void writeShort(short value) {
		this.bytes[this.position++] = (byte) (value >> 8);
		this.bytes[this.position++] = (byte) (value);
	}
	
	private void writeInt(int value) {
		this.bytes[this.position++] = (byte) (value >> 24);
		this.bytes[this.position++] = (byte) (value >> 16);
		this.bytes[this.position++] = (byte) (value >> 8);
		this.bytes[this.position++] = (byte) (value);
	}
	
	private void writeLong(long value) {
		this.bytes[this.position++] = (byte) (value >> 56);
		this.bytes[this.position++] = (byte) (value >> 48);
		this.bytes[this.position++] = (byte) (value >> 40);
		this.bytes[this.position++] = (byte) (value >> 32);
		this.bytes[this.position++] = (byte) (value >> 24);
		this.bytes[this.position++] = (byte) (value >> 16);
		this.bytes[this.position++] = (byte) (value >> 8);
		this.bytes[this.position++] = (byte) (value);
	}

	/**
	 * The prefix counts encoded bytes, not chars, and the branches mirror utf8Size so the measured
	 * size holds: NUL becomes 0xC0 0x80 and 0xE9 becomes 0xC3 0xA9.
	 */
	private void writeString(String s) {
		this.writeVarInt(utf8Size(s));
		int strlen = s.length();
		for (int i = 0; i < strlen; i++) {
			char c = s.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				this.bytes[this.position++] = (byte) c;
			} else if (c > 0x07FF) {
				this.bytes[this.position++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
				this.bytes[this.position++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				this.bytes[this.position++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			} else {
				this.bytes[this.position++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
				this.bytes[this.position++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			}
		}
	}
	
	/**
	 * Writes one bundle, prefixed by offsets[tick], and returns the index after the last bundle it
	 * wrote so the caller continues from there. Tags 0 to 8 mark scalars, strings and bundles, 100
	 * to 108 the array types, matching the switch in StorageReader.readDict.
	 */
	private int writeDict(TypedBundle dict, int tick) {
		this.writeVarInt(this.offsets[tick++]);
		this.writeVarInt(dict.size());
		for (Map.Entry<String, Object> entry : dict.entrySet()) {
			this.writeString(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				this.bytes[this.position++] = 0;
				this.bytes[this.position++] = (byte) ((Boolean) value ? 1 : 0);
				continue;
			}
			if (value instanceof Byte) {
				this.bytes[this.position++] = 1;
				this.bytes[this.position++] = (byte) value;
				continue;
			}
			if (value instanceof Short) {
				this.bytes[this.position++] = 2;
				this.writeShort((Short) value);
				continue;
			}
			if (value instanceof Integer) {
				this.bytes[this.position++] = 3;
				this.writeInt((Integer) value);
				continue;
			}
			if (value instanceof Long) {
				this.bytes[this.position++] = 4;
				this.writeLong((Long) value);
				continue;
			}
			if (value instanceof Float) {
				this.bytes[this.position++] = 5;
				this.writeInt(Float.floatToIntBits((Float) value));
				continue;
			}
			if (value instanceof Double) {
				this.bytes[this.position++] = 6;
				this.writeLong(Double.doubleToLongBits((Double) value));
				continue;
			}
			if (value instanceof String) {
				this.bytes[this.position++] = 7;
				this.writeString((String) value);
				continue;
			}
			if (value instanceof TypedBundle) {
				this.bytes[this.position++] = 8;
				tick = this.writeDict((TypedBundle) value, tick);
				continue;
			}
			if (value instanceof boolean[]) {
				boolean[] source = (boolean[]) value;
				this.bytes[this.position++] = 100;
				this.writeVarInt(source.length);
				final int PACKED_LEN = 8;
				int packed = 0;
				// Flag i goes to bit i % 8, lowest first, and a byte is emitted when the eighth
				// bit is filled: [true, false, true] gives one byte 0x05.
				for (int i = 0, len = source.length; i < len; i++) {
					int pos = i % PACKED_LEN;
					if (source[i]) {
						packed |= (1 << pos);
					}
					if (pos == PACKED_LEN - 1) {
						this.bytes[this.position++] = (byte) packed;
						packed = 0;
					}
				}
				// Flushes a partly filled last byte; a multiple of 8 was already flushed.
				if ((source.length % PACKED_LEN) != 0) {
					this.bytes[this.position++] = (byte) packed;
				}
				continue;
			}
			if (value instanceof byte[]) {
				byte[] source = (byte[]) value;
				this.bytes[this.position++] = 101;
				this.writeVarInt(source.length);
				System.arraycopy(source, 0, this.bytes, this.position, source.length);
				this.position += source.length;
				continue;
			}
			if (value instanceof short[]) {
				short[] source = (short[]) value;
				this.bytes[this.position++] = 102;
				this.writeVarInt(source.length);
				for (short v : source) {
					this.writeShort(v);
				}
				continue;
			}
			if (value instanceof int[]) {
				int[] source = (int[]) value;
				this.bytes[this.position++] = 103;
				this.writeVarInt(source.length);
				for (int v : source) {
					this.writeInt(v);
				}
				continue;
			}
			if (value instanceof long[]) {
				long[] source = (long[]) value;
				this.bytes[this.position++] = 104;
				this.writeVarInt(source.length);
				for (long v : source) {
					this.writeLong(v);
				}
				continue;
			}
			if (value instanceof float[]) {
				float[] source = (float[]) value;
				this.bytes[this.position++] = 105;
				this.writeVarInt(source.length);
				for (float v : source) {
					this.writeInt(Float.floatToIntBits(v));
				}
				continue;
			}
			if (value instanceof double[]) {
				double[] source = (double[]) value;
				this.bytes[this.position++] = 106;
				this.writeVarInt(source.length);
				for (double v : source) {
					this.writeLong(Double.doubleToLongBits(v));
				}
				continue;
			}
			if (value instanceof String[]) {
				String[] source = (String[]) value;
				this.bytes[this.position++] = 107;
				this.writeVarInt(source.length);
				for (String s : source) {
					this.writeString(s);
				}
				continue;
			}
			if (value instanceof TypedBundle[]) {
				TypedBundle[] source = (TypedBundle[]) value;
				this.bytes[this.position++] = 108;
				this.writeVarInt(source.length);
				for (TypedBundle v : source) {
					// Elements carry no tag, only their own length prefix.
					tick = this.writeDict(v, tick);
				}
				continue;
			}
			// Unsupported types, including null, already made computeSize throw in the
			// constructor.
			throw new IllegalArgumentException();
		}
		return tick;
	}

}
