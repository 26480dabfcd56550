package com.welrira.model.storage;

/**
 * Anything that carries a TypedBundle: the bundle itself, a parcelled or compressed chunk of one.
 */
public interface StorageHolder {
	TypedBundle getBundle();

	/**
	 * The map-data readers call the accessor by this name.
	 */
	default TypedBundle asBundle() {
		return getBundle();
	}
}
