package com.welrira.datamodel.maps;

/**
 * The administrative area a point of the map lies in, by the name the map data gives it.
 */
public final class MapRegion {

	private final String name;

	public MapRegion(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
