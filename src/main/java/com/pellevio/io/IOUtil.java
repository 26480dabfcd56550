package com.pellevio.io;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the legacy core. Numbers are big-endian and a boolean is one byte, as with
 * DataOutputStream; a byte table is its int length followed by its bytes.
 */
public final class IOUtil
{
	private IOUtil()
	{
	}

	/**
	 * Reads until the end of the stream.
	 */
	public static byte[] readFully(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		return out.toByteArray();
	}

	/**
	 * Fills exactly len bytes; the stream ending first throws EOFException.
	 */
	public static void readFully(InputStream in, byte[] data, int off, int len) throws IOException
	{
		while (len > 0) {
			int read = in.read(data, off, len);
			if (read == -1)
				throw new EOFException();
			off += read;
			len -= read;
		}
	}

	public static void skipExactly(InputStream in, long count) throws IOException
	{
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				// skip may stop short before the end; a read tells the end apart
				if (in.read() == -1)
					throw new EOFException();
				skipped = 1;
			}
			count -= skipped;
		}
	}

	private static int readByte(InputStream in) throws IOException
	{
		int b = in.read();
		if (b == -1)
			throw new EOFException();
		return b;
	}

	public static boolean readBoolean(InputStream in) throws IOException
	{
		return readByte(in) != 0;
	}

	public static void writeBoolean(OutputStream out, boolean value) throws IOException
	{
		out.write(value ? 1 : 0);
	}

	public static short readShort(InputStream in) throws IOException
	{
		return (short) ((readByte(in) << 8) | readByte(in));
	}

	public static void writeShort(OutputStream out, short value) throws IOException
	{
		out.write(value >> 8);
		out.write(value);
	}

	private static int readInt(InputStream in) throws IOException
	{
		return (readByte(in) << 24) | (readByte(in) << 16) | (readByte(in) << 8) | readByte(in);
	}

	private static void writeInt(OutputStream out, int value) throws IOException
	{
		out.write(value >> 24);
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	public static byte[] readByteTable(InputStream in) throws IOException
	{
		int length = readInt(in);
		if (length < 0)
			throw new IOException("length " + length);
		byte[] data = new byte[length];
		readFully(in, data, 0, length);
		return data;
	}

	public static void saveByteTable(byte[] data, OutputStream out) throws IOException
	{
		writeInt(out, data.length);
		out.write(data);
	}
}
