package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;

/**
 * A box between two grid corners: min holds the lowest x and y, max the highest.
 */
public final class GridBounds implements BoundingBox {

	public final GridPoint min;
	public final GridPoint max;

	public GridBounds(GridPoint min, GridPoint max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public final double getMinLat() {
		return min.getLatitude();
	}

	@Override
	public final double getMaxLat() {
		return max.getLatitude();
	}

	@Override
	public final double getMinLon() {
		return min.getLongitude();
	}

	@Override
	public final double getMaxLon() {
		return max.getLongitude();
	}

	@Override
	public final BoundingBox copy() {
		return new GridBounds(min, max);
	}

	@Override
	public final String toString() {
		return "[" + min.formatDecimal() + " - " + max.formatDecimal() + "]";
	}
}
