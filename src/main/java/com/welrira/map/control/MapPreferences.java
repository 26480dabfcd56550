package com.welrira.map.control;

/**
 * The map's stored preferences, as the map presenter is given them.
 */
public interface MapPreferences {
}
