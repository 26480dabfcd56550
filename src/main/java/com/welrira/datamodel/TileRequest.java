package com.welrira.datamodel;

/**
 * A tile's data as the loaders see it: the version it was built from. A greater version is newer.
 */
public interface TileRequest {

	long getVersion();
}
