package com.welrira.datamodel.maps.compact;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.utils.SortedIntSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps route geometry to the keys of the tiles it passes through.
 */
public final class RouteTiles {

	/**
	 * Collects the keys of the tiles covering the route <b>points</b>, sampled along the segments between them
	 * and inflated by <b>offset</b> meters.
	 * @param bits - level of the tiles to collect.
	 * @param from - index of first <b>point</b> to be considered.
	 * @param to - one past last <b>point</b> to be considered.
	 * @param points - points of the route for which the tiling is to be effectuated.
	 * @param offset - value to inflate the tiles by, in meters.
	 * @return Keys of the tiles of every sampled point, in route order.
	 */
	public static SortedIntSet collectTiles(LandmarkList points, int from, int to, int bits, double offset) {
		final int len = to - from;
		// OR-ing the ints is negative if any one is. from > to makes len negative, and to may not
		// pass the end of the landmarks.
		if ((from | to | len) < 0 || points.landmarks.length < to) {
			throw new IllegalArgumentException();
		} else if (len == 0) {
			// An empty range yields an empty set.
			return new SortedIntSet();
		}
		final List<int[]> tiles = new ArrayList<int[]>(len);
		// Points are sampled along each segment every (sqrt(2) - 1) * offset meters.
		final double ini = 0, step = (Math.sqrt(2) - 1) * offset;
		// With offset 100 m the step is about 41.42 m.
		double anchor = ini;
		double beginLat, beginLon;
		int curr = from;
		double endLat, endLon;
		int i = curr + 1;
		GeoPoint point = points.landmarks[curr];
		endLat = point.getLatitude();
		endLon = point.getLongitude();
		int cumSize = 0;
		while (i < to) {
			curr = i++;
			beginLat = endLat;
			beginLon = endLon;
			point = points.landmarks[curr];
			endLat = point.getLatitude();
			endLon = point.getLongitude();
			final double inclLat = endLat - beginLat;
			final double inclLon = endLon - beginLon;
			final double span = FPSphericalProjection.distanceApproximated(beginLat, beginLon, endLat, endLon);
			// The anchor carries over between segments, so spacing stays even across vertices. For
			// a 100 m segment, samples fall at 0, 41.42 and 82.84, and the next segment starts
			// 24.26 m in. A zero-length segment adds no sample and never divides.
			while (anchor < span) {
				final double ratio = anchor / span;
				final double lat = beginLat + ratio * inclLat, lon = beginLon + ratio * inclLon;
				final int[] tileKeys = TileIndexView
					.computeTileKeys(new TileBounds(lat, lon, offset), bits);
				tiles.add(tileKeys);
				cumSize += tileKeys.length;
				anchor += step;
				if (step <= 0) {
					// Without a positive step only the segment start is sampled.
					anchor = span;
				}
			}
			anchor -= span;
		}
		// Samples stop short of each segment end, so the last point is added here. A one-point
		// range yields only these keys.
		final int[] tileKeys = TileIndexView.computeTileKeys(new TileBounds(endLat, endLon, offset), bits);
		tiles.add(tileKeys);
		cumSize += tileKeys.length;
		final int[] retn = new int[cumSize];
		int o = 0;
		for (int[] keys : tiles) {
			final int length = keys.length;
			System.arraycopy(keys, 0, retn, o, length);
			o += length;
		}
		return new SortedIntSet(retn);
	}

	/**
	 * A box extending radius meters each way from a point, in degrees.
	 */
	static final class TileBounds implements BoundingBox {

		private final double lat;
		private final double lon;
		private final double latRadius;
		private final double lonRadius;

		@Override
		public final Object clone() {
			return copy();
		}

		TileBounds(double lat, double lon, double radius) {
			super();
			this.lat = lat;
			this.lon = lon;
			// Meters become degrees. The longitude side uses the degree length at this latitude,
			// so its degree width changes with latitude.
			this.latRadius = radius / FPSphericalProjection.latitudeDegreeLength();
			this.lonRadius = radius / FPSphericalProjection.longitudeDegreeLength(lat);
		}

		private TileBounds(TileBounds old) {
			super();
			this.lat = old.lat;
			this.lon = old.lon;
			this.latRadius = old.latRadius;
			this.lonRadius = old.lonRadius;
		}

		@Override
		public final double getMinLat() {
			return lat - latRadius;
		}

		@Override
		public final double getMaxLat() {
			return lat + latRadius;
		}

		@Override
		public final double getMinLon() {
			return lon - lonRadius;
		}

		@Override
		public final double getMaxLon() {
			return lon + lonRadius;
		}

		@Override
		public final BoundingBox copy() {
			return new TileBounds(this);
		}
	} // TileBounds

} // RouteTiles
