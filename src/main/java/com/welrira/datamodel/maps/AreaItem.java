package com.welrira.datamodel.maps;

/**
 * A polygon feature of a tile. Its shape walks indices into the shared point set of its layer.
 */
public interface AreaItem {

	int getCategory();

	int getLevel();

	/**
	 * The points the shape's indices refer to.
	 */
	LandmarkSet getPolygons();

	PointIterator getShape();

	void accept(ItemVisitor visitor);
}
