package com.welrira.datamodel.maps;

import com.welrira.datamodel.maps.compact.IdSet;

/**
 * A line of a tile with its category and points. Roads carry their attributes too; a line of
 * another layer gives no names, no lanes and -1 for the values it does not have.
 */
public interface LineItem extends MapItem {

	int getCategory();

	LandmarkSet getGeometry();

	String getStreetName();

	String getAdminName();

	String getRoadNumber();

	/**
	 * Payment zones of parking along the line, or null.
	 */
	IdSet getParkingPayment();

	int getLeftLanes();

	int getRightLanes();

	/**
	 * The lanes open in the line's direction: those on the side the traffic keeps to; 0 on a
	 * one-way line that runs the other way.
	 */
	int getForwardAccess();

	/**
	 * The lanes open against the line's direction.
	 */
	int getBackwardAccess();

	int getZLevelLow();

	int getZLevelHigh();

	boolean isRhsDriving();

	/**
	 * Speed limit in the line's direction, km/h.
	 */
	int getSpeedForward();

	int getSpeedBackward();

	/**
	 * The speed limit category in force towards the line's start node, against its direction.
	 */
	default int getStartNode() {
		return getSpeedBackward();
	}

	/**
	 * The speed limit category in force towards the line's end node, in its direction.
	 */
	default int getEndNode() {
		return getSpeedForward();
	}

	/**
	 * Traffic level along the line, 0 to 255, or -1 with no traffic data.
	 */
	int getDynamicFirst();

	int getDynamicSecond();
}
