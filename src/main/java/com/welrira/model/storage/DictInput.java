package com.welrira.model.storage;

import java.io.IOException;

/**
 * A source of dicts: the binary form (StorageReader) or the typed JSON dialect (JSONDeserializer).
 */
public interface DictInput {
	TypedBundle readDict() throws IOException;

	/**
	 * Visits each named dict of a list, in stream order.
	 */
	void readInto(NamedBundleList.EntryVisitor visitor) throws IOException;
}
