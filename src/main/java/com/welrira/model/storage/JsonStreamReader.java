package com.welrira.model.storage;

import com.welrira.utils.StringInterner;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads dicts one after another from a stream: a byte stream holds the binary form that
 * RouteWriter writes, a character stream holds the typed JSON dialect.
 */
public final class JsonStreamReader {
	private final DictInput input;

	public JsonStreamReader(final Reader reader) {
		this.input = new JSONDeserializer(reader);
	}

	public JsonStreamReader(final InputStream stream) {
		this(stream, null);
	}

	/**
	 * The interner, when given, shares equal key and string values between the dicts read.
	 */
	public JsonStreamReader(final InputStream stream, final StringInterner interner) {
		this.input = new StorageReader(stream, interner);
	}

	/**
	 * Reads the next dict; each call moves past exactly one.
	 */
	public final TypedBundle read() throws IOException {
		return input.readDict();
	}

	public final TypedBundle readBundle() throws IOException {
		return read();
	}
}
