package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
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

	/**
	 * A box of no extent around one point.
	 */
	public GridBounds(GridPoint point) {
		this(point, point);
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

	/**
	 * Grows a box over the points and boxes added. build() may be called more than once; each call
	 * returns the box over everything added so far. Building before anything was added gives null.
	 */
	public static final class Builder implements BoundingBox.Builder {

		private double minLat = Double.POSITIVE_INFINITY;
		private double minLon = Double.POSITIVE_INFINITY;
		private double maxLat = Double.NEGATIVE_INFINITY;
		private double maxLon = Double.NEGATIVE_INFINITY;

		@Override
		public final Builder add(GeoPoint point) {
			return include(point.getLatitude(), point.getLongitude(), point.getLatitude(), point.getLongitude());
		}

		@Override
		public final Builder add(BoundingBox box) {
			return include(box.getMinLat(), box.getMinLon(), box.getMaxLat(), box.getMaxLon());
		}

		private Builder include(double south, double west, double north, double east) {
			minLat = Math.min(minLat, south);
			minLon = Math.min(minLon, west);
			maxLat = Math.max(maxLat, north);
			maxLon = Math.max(maxLon, east);
			return this;
		}

		@Override
		public final BoundingBox build() {
			if (minLat > maxLat) {
				return null;
			}
			return new GridBounds(new GridPoint(minLat, minLon), new GridPoint(maxLat, maxLon));
		}
	}

	/**
	 * Builds the box around corners given as latitude and longitude, in any order.
	 */
	public static final class CoordinateBuilder implements BoundingBox.RegionBuilder {

		private Builder builder = new Builder();

		@Override
		public final CoordinateBuilder reset() {
			builder = new Builder();
			return this;
		}

		@Override
		public final CoordinateBuilder add(double latitude, double longitude) {
			builder.include(latitude, longitude, latitude, longitude);
			return this;
		}

		@Override
		public final BoundingBox build() {
			return builder.build();
		}
	}
}
