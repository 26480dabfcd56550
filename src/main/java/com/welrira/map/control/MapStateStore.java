package com.welrira.map.control;

/**
 * Where the map's state is kept between map views, as the map presenter is given it.
 */
public interface MapStateStore {
}
