package com.welrira.datamodel.maps;

/**
 * Visits the features of the stored tiles of one level that a region or a tile key covers.
 */
public interface TileVisitorBase {

	void visitRegion(BoundingBox bbox, ItemVisitor output);

	/**
	 * @return false when no tile of the key is stored.
	 */
	boolean visitKey(int tileKey, ItemVisitor output);
}
