package com.welrira.datamodel.maps;

/**
 * A named place of a tile: a town, a district, a point of interest.
 */
public interface LandmarkItem extends FeatureSource {

	String getName();

	long getPopulation();

	byte getType();
}
