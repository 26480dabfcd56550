package com.welrira.datamodel;

/**
 * Decides for a stored tile whether it is to be fetched again: true for a tile that the map must
 * not keep as it is (out of date, or a refresh is possible now).
 */
public interface TileRefreshFilter {

	boolean accepts(TileRequest request);
}
