/*
 * Decodes bundles in the format StorageWriter produces: a varint byte length, an entry count, then
 * keyed entries each tagged with its type. readDict exposes only the next length bytes through a
 * limited stream and reads them with a second, bounded reader whose requireAvailable rejects
 * declared counts larger than the bytes left. Nested bundles recurse the same way, and closing the
 * limited stream skips unread bytes so the outer stream ends just past the bundle. readInto reads
 * a count of name/bundle pairs and passes each to a visitor.
 */
package com.welrira.model.storage;

import com.welrira.utils.StringInterner;
import com.welrira.utils.StringSplitter;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class StorageReader implements DictInput {
	final InputStream input;
	private final StringInterner decoder;
	// true when input is limited to a known number of remaining bytes (see available())
	private final boolean bounded;

	public StorageReader(InputStream input, StringInterner decoder) {
		this(input, decoder, false);
	}

	private StorageReader(InputStream input, StringInterner decoder, boolean bounded) {
		this.input = input;
		this.decoder = decoder;
		this.bounded = bounded;
	}
	

	/**
	 * Little-endian 7-bit groups, a set high bit meaning more follow: 0xAC 0x02 gives 44 + (2 <<
	 * 7) = 300. At most five bytes are accepted and values above Integer.MAX_VALUE are rejected,
	 * so callers get a non-negative int.
	 */
	private int readVarInt() throws IOException {
		long value = 0;
		int shift = 0;
		int b;
		do {
			if (shift > 28)
				throw new IOException("varint");
			b = input.read();
			if (b == -1)
				throw new EOFException();
			value |= ((long) (b & 0x7F)) << shift;
			shift += 7;
		} while ((b & 0x80) == 0x80);
		
		if (value > Integer.MAX_VALUE)
			throw new IOException("varint");
		return (int) value;
	}
	
	/**
	 * Only a bounded stream's available() gives a reliable remaining count, so unbounded input
	 * skips the check.
	 */
	private void requireAvailable(long bytes) throws IOException {
		if (this.bounded && bytes > input.available())
			throw new EOFException();
	}
	
	private byte[] readBytes(int length) throws IOException {
		requireAvailable(length);
		// An unchecked length cannot be trusted, so the buffer starts at most 8192 bytes and
		// doubles as data arrives: 20000 grows 8192, 16384, 20000.
		byte[] data = new byte[this.bounded ? length : Math.min(length, 8192)];
		int offset = 0;
		while (offset < length) {
			if (offset == data.length)
				data = Arrays.copyOf(data, (int) Math.min(length, 2L * data.length));
			int bytesRead = input.read(data, offset, data.length - offset);
			if (bytesRead == -1) // premature EOF
				throw new EOFException();
			offset += bytesRead;
		}
		return data;
	}
	
	private byte readByte() throws IOException {
		int b = input.read();
		if (b == -1)
			throw new EOFException();
		return (byte) b;
	}
	
	private short readShort() throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (short) ((ch1 << 8) | ch2);
	}
	
	private int readInt() throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		int ch3 = input.read();
		int ch4 = input.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 8 | ch2) << 8 | ch3) << 8 | ch4;
	}
	
	private long readLong() throws IOException {
		// The low half is masked so its sign does not spill into the high 32 bits.
		return ((long) readInt()) << 32L | ((long) readInt()) & 0xFFFFFFFFL;
	}
	
	private String readString() throws IOException {
		int utfLength = readVarInt();
		byte[] data = readBytes(utfLength);
		
		String str = StringSplitter.decodeModifiedUtf8(data, 0, data.length);
		return decoder != null ? decoder.intern(str) : str;
	}
	
	@Override
	public final TypedBundle readDict() throws IOException {
		
		final int length = readVarInt();
		requireAvailable(length);
		
		// exposes only the next "length" bytes of the underlying stream
		InputStream limited = new InputStream() {
			
			// Bytes consumed so far; available() reports length - count, which the nested reader's
			// requireAvailable checks against.
			private int count;
			
			/* (non-Javadoc)
			 * @see java.io.InputStream#read()
			 */
			@Override
			public final int read() throws IOException {
			
				// Reading past the limit is a normal end (-1), but the real stream ending earlier
				// is an EOFException because the prefix promised those bytes.
				if (this.count >= length)
					return -1;
				
				if (this.closed)
					throw new IOException();
				
				int result = input.read();
				if (result == -1)
					throw new EOFException();
				
				this.count++;
				
				return result;
				
			}
			
			@Override
			public final int read(byte[] b, int off, int len) throws IOException {
			
				// The OR is negative if any term is, catching a bad offset, length or an end past
				// the array.
				if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
					throw new IndexOutOfBoundsException();
				}
				
				if (this.closed)
					throw new IOException();
				
				if (len == 0)
					return 0;
				
				int readLen = Math.min(length - this.count, len);
				if (readLen <= 0)
					return -1;
				
				int read = input.read(b, off, readLen);
				if (read == -1)
					throw new EOFException();
				
				this.count += read;
				
				return read;

			}
			
			@Override
			public final long skip(long n) throws IOException {
				
				if (this.count >= length)
					return 0;
				
				if (this.closed)
					throw new IOException();
				
				long skipped = input.skip(Math.min(length - this.count, n));
				if (skipped > 0)
					this.count += skipped;
				
				return skipped;
			}
			
			@Override
			public final int available() throws IOException {
				return this.closed ? 0 : length - this.count;
			}
			
			private volatile boolean closed;
			
			/* (non-Javadoc)
			 * @see java.io.InputStream#close()
			 */
			@Override
			public final void close() throws IOException {
				// Drains what the body reader left unread, even after a failure, so the outer
				// stream stays aligned; stops if skip makes no progress.
				long remains = length - this.count;
				while (remains > 0) {
					long skipped = this.skip(remains);
					if (skipped <= 0)
						break;
					remains -= skipped;
				}
				this.closed = true;
				this.count = length;
			}
			
		};
		
		TypedBundle dict;
		try {
			
			StorageReader dataInput = new StorageReader(limited, this.decoder, true);
			dict = new TypedBundle();
			int count = dataInput.readVarInt();
			// Each entry needs at least a one-byte key length and a tag byte, so an impossible
			// count fails before the loop.
			dataInput.requireAvailable((long) count * 2);
			
			for (int i = 0; i < count; i++) {
				
				String key = dataInput.readString();
				Object value;
				
				byte tag = dataInput.readByte();
				switch (tag) {
					case 0: {
						int ch = dataInput.input.read();
						if (ch == -1)
							throw new EOFException();
						boolean flag;
						// Only 0 and 1 are valid boolean bytes.
						if (ch == 0)
							flag = false;
						else if (ch == 1)
							flag = true;
						else
							throw new IOException("B:" + ch);
						value = new Boolean(flag);
						break;
					}
					case 1: {
						value = new Byte(dataInput.readByte());
						break;
					}
					case 2: {
						value = new Short(dataInput.readShort());
						break;
					}
					case 3: {
						value = new Integer(dataInput.readInt());
						break;
					}
					case 4: {
						value = new Long(dataInput.readLong());
						break;
					}
					case 5: {
						value = new Float(Float.intBitsToFloat(dataInput.readInt()));
						break;
					}
					case 6: {
						value = new Double(Double.longBitsToDouble(dataInput.readLong()));
						break;
					}
					case 7: {
						value = dataInput.readString();
						break;
					}
					case 8:
						// The nested bundle reads its own length prefix and gets its own limited
						// stream inside this one.
						value = dataInput.readDict();
						break;
					case 100:
						value = dataInput.readBooleanArray();
						break;
					case 101:
						value = dataInput.readByteArray();
						break;
					case 102:
						value = dataInput.readShortArray();
						break;
					case 103:
						value = dataInput.readIntArray();
						break;
					case 104:
						value = dataInput.readLongArray();
						break;
					case 105:
						value = dataInput.readFloatArray();
						break;
					case 106:
						value = dataInput.readDoubleArray();
						break;
					case 107:
						value = dataInput.readStringArray();
						break;
					case 108:
						value = dataInput.readDictArray();
						break;
					default:
						throw new IOException("dcT:" + tag);
				}
			
				dict.put(key, value);
			
			}
			
		} finally {
			limited.close();
		}

		return dict;

	}
	
	private boolean[] readBooleanArray() throws IOException {
		int count = readVarInt();
		// One byte per 8 flags, rounded up: 10 flags need 2 bytes.
		requireAvailable(((long) count + 7) / 8);
		boolean[] dest = new boolean[count];
		
		final int PACKED_LEN = 8;
		
		int packed = 0;
		for (int i = 0; i < count; i++) {
			int pos = i % PACKED_LEN;
			if (pos == 0) {
				packed = readByte();
			}
			// Flag i is bit i % 8 of its byte, lowest first; sign extension from readByte only
			// touches bits above 7, which are never tested.
			dest[i] = 0 != (packed & (1 << pos));
		}
		
		return dest;
	}
	
	private byte[] readByteArray() throws IOException {
		
		int utfLength = readVarInt();
		byte[] data = readBytes(utfLength);
		
		return data;
		
	}
	
	private short[] readShortArray() throws IOException {
		int count = readVarInt();
		requireAvailable((long) count * 2);
		short[] dest = new short[count];
		for (int i = 0; i < count; i++) {
			dest[i] = readShort();
		}
		return dest;
	}
	
	private int[] readIntArray() throws IOException {
		int count = readVarInt();
		requireAvailable((long) count * 4);
		int[] dest = new int[count];
		for (int i = 0; i < count; i++) {
			dest[i] = readInt();
		}
		return dest;
	}
	
	private long[] readLongArray() throws IOException {
		int count = readVarInt();
		requireAvailable((long) count * 8);
		long[] dest = new long[count];
		for (int i = 0; i < count; i++) {
			dest[i] = readLong();
		}
		return dest;
	}
	
	private float[] readFloatArray() throws IOException {
		int count = readVarInt();
		requireAvailable((long) count * 4);
		float[] dest = new float[count];
		for (int i = 0; i < count; i++) {
			dest[i] = Float.intBitsToFloat(readInt());
		}
		return dest;
	}
	
	private double[] readDoubleArray() throws IOException {
		int count = readVarInt();
		requireAvailable((long) count * 8);
		double[] dest = new double[count];
		for (int i = 0; i < count; i++) {
			dest[i] = Double.longBitsToDouble(readLong());
		}
		return dest;
	}
	
	private String[] readStringArray() throws IOException {
		int count = readVarInt();
		// Each string needs at least its one-byte length prefix; the same bound applies to each
		// bundle below.
		requireAvailable(count);
		String[] dest = new String[count];
		for (int i = 0; i < count; i++) {
			dest[i] = readString();
		}
		return dest;
	}
	
	private TypedBundle[] readDictArray() throws IOException {
		int count = readVarInt();
		requireAvailable(count);
		TypedBundle[] dest = new TypedBundle[count];
		for (int i = 0; i < count; i++) {
			dest[i] = readDict();
		}
		return dest;
	}
	
	@Override
	public final void readInto(NamedBundleList.EntryVisitor visitor) throws IOException {
		
		int count = readVarInt();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the name is read before its bundle,
			// matching stream order.
			visitor.accept(readString(), readDict());
		}
		
	}
	
}
