package com.welrira.map.cache.api;

/**
 * The tiles kept in memory for drawing. Its size follows the zoom: resize takes the new size as a
 * whole part and a fractional part in millionths.
 */
public interface TileMemoryCache {

	void resize(long whole, int millionths) throws InterruptedException;
}
