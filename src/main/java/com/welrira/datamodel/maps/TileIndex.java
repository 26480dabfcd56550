package com.welrira.datamodel.maps;

/**
 * The tiles of one level, visited by detail: from the coarse view (territories) to the full view
 * (every layer).
 */
public interface TileIndex {

	TileVisitorBase coarseView();

	TileVisitorBase mediumView();

	TileVisitorBase fineView();

	TileVisitorBase detailView();

	TileVisitorBase rawView();

	TileVisitorBase fullView();

	/**
	 * The roads alone, for snapping a position to the road network.
	 */
	TileVisitorBase getRoadVisitor();

	/**
	 * The warnings alone.
	 */
	TileVisitorBase getWarningVisitor();
}
