package com.welrira.datamodel.maps;

/**
 * Walks the parts of a shape and the point indices of the current part.
 */
public interface PointIterator {

	boolean hasNextPart();

	void nextPart();

	boolean hasNextPoint();

	void nextPoint();

	/**
	 * Index of the current point in the shape's point set.
	 */
	int getPoint();

	/**
	 * How the points of the current part join: points, lines, strips, loops, triangles.
	 */
	int getPartType();
}
