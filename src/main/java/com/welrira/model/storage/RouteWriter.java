package com.welrira.model.storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes dicts one after another in the binary form that JsonStreamReader reads back. Each dict
 * carries its own length prefix, so a reader can skip whole dicts.
 */
public final class RouteWriter {
	private final OutputStream output;

	public RouteWriter(final OutputStream output) {
		this.output = output;
	}

	public final void write(final TypedBundle dict) throws IOException {
		output.write(new StorageWriter(dict).bytes);
	}

	public final void flush() throws IOException {
		output.flush();
	}

	/**
	 * Same as flush; the stream stays open for the caller to close.
	 */
	public final void finish() throws IOException {
		flush();
	}
}
