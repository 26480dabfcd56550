package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.LineItem;

/**
 * A line feature that holds only its index in the arrays of its layer. A layer without road
 * attributes keeps these: no names, no lanes, level 0, no speed limit (-1), no traffic (-1).
 */
abstract class AbstractTile implements LineItem {

	final int index;

	AbstractTile(int index) {
		this.index = index;
	}

	@Override
	public final void accept(ItemVisitor visitor) {
		visitor.onMapItem(this);
	}

	@Override
	public String getStreetName() {
		return null;
	}

	@Override
	public String getAdminName() {
		return null;
	}

	@Override
	public String getRoadNumber() {
		return null;
	}

	@Override
	public IdSet getParkingPayment() {
		return null;
	}

	@Override
	public int getLeftLanes() {
		return 0;
	}

	@Override
	public int getRightLanes() {
		return 0;
	}

	@Override
	public int getZLevelLow() {
		return 0;
	}

	@Override
	public int getZLevelHigh() {
		return 0;
	}

	@Override
	public boolean isRhsDriving() {
		return true;
	}

	@Override
	public final int getForwardAccess() {
		return isRhsDriving() ? getRightLanes() : getLeftLanes();
	}

	@Override
	public final int getBackwardAccess() {
		return isRhsDriving() ? getLeftLanes() : getRightLanes();
	}

	@Override
	public int getSpeedForward() {
		return -1;
	}

	@Override
	public int getSpeedBackward() {
		return -1;
	}

	@Override
	public int getDynamicFirst() {
		return -1;
	}

	@Override
	public int getDynamicSecond() {
		return -1;
	}
}
