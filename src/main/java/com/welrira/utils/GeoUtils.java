package com.welrira.utils;

import com.pellevio.util.Comparator;

public final class GeoUtils implements Comparator {

    public final static Comparator stringComparator = new Comparator() {
		@Override
		public final boolean compareLessThanOrEqual(Object a, Object b) {
			return ((String) a).compareTo((String) b) <= 0;
		}
	};

    /**
     * Returns whether a is prioritized and ignores b, so prioritized items count as less than or
     * equal to anything.
     */
    @Override
    public final boolean compareLessThanOrEqual(Object a, Object b) {
        return ((Prioritized) a).isPrioritized();
    }

    /**
     * Pads 0 to 9 with a leading zero; other values are appended unchanged.
     */
    private static StringBuffer appendTwoDigits(StringBuffer sb, int x) {
		if (0 <= x && x < 10) sb.append('0');
		sb.append(x);
		return sb;
	}

    /**
     * Null-tolerant equals: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equalsSafe(Object a, Object b) {
        if (a == b) {
            return true;
        }
        return a != null && a.equals(b);
    }

    /**
     * E.g. 52, 30, 36 gives 52 + 0.5 + 0.01 = 52.51.
     */
    public static double toDegrees(int c, int m, int s) {
		return c + (m + (s + 0.0) / 60.0) / 60.0;
	}

	/**
	 * Given a point and a line segment, find a closest point on a segment.
	 *
	 * @param result Coordinates will be stored in the array.
	 * @param px     Point x.
	 * @param py     Point y.
	 * @param x0     Line point 1.
	 * @param y0     Line point 1 y.
	 * @param x1     Line point 2.
	 * @param y1     Line point 2 y.
	 */
	public static void projectOnSegment(double[] result, double px, double py, double x0, double y0, double x1, double y1) {
		double dx = x1 - x0;
		double dy = y1 - y0;
		if (dx == 0.0 && dy == 0.0) {
			// If the first and last segment points are same, just return any one
			result[0] = x0;
			result[1] = y0;
		} else {
			double v1x = px - x0;
			double v1y = py - y0;
			// Negative projections clamp to x0. Taking s as the larger of the squared length and
			// the projection caps the ratio at 1, which clamps points past x1. E.g. segment
			// (0,0)-(10,0) with point (15,3) gives (10,0).
			double direction = Math.max(v1x * dx + v1y * dy, 0.0);
			double s = Math.max(dx * dx + dy * dy, direction);
			result[0] = x0 + dx * direction / s;
			result[1] = y0 + dy * direction / s;
		}
	}

    public static void sort(int[] x) {
		if (x.length > 0) quicksort(x, 0, x.length - 1);
	}

	/**
	 * Hoare-style partition around the middle value; recurses into the left part and loops on the
	 * right one.
	 */
	private static void quicksort(int[] x, int l, int r) {
		for (;;) {
			int p = x[(l + r) / 2];
			int i = l, j = r;
			for (;;) {
				while (x[i] < p) ++i;
				while (x[j] > p) --j;
				if (i <= j) {
					int t = x[i];
					x[i] = x[j];
					x[j] = t;
					++i;
					--j;
				}
				if (i > j) break;
			}
			if (l < j) quicksort(x, l, j);
			if (i < r) {
				l = i;
				continue;
			}
			break;
		}
	}

	/**
	 * Encodes a latitude or longitude as degrees, minutes, seconds and hundredths of a second,
	 * rounded at 0.01 seconds. Four values are written starting at buffer[offset].
	 */
	public static void encodeDms(double value, short[] buffer, int offset) {
		// Scales to hundredths of a second, 360000 per degree, rounding half away from zero. For
		// negative input every part comes out negative, since / and % truncate toward zero. E.g.
		// 52.51 gives 52, 30, 36, 0.
		int result = (int)(360000 * value + (value < 0 ? -0.5F : 0.5F));
		int degree = result/360000;
		int minute = (result%360000)/6000;
		int second = (result%6000)/100;
		int milli = result%100;
		buffer[offset + 3] = (short)milli;
		buffer[offset + 2] = (short)second;
		buffer[offset + 1] = (short)minute;
		buffer[offset + 0] = (short)degree;
	}

    /**
     * Zero gets no hemisphere letter. Rounding happens once on the integer count, so 59.999"
     * carries into the minutes. E.g. latitude 52.51 gives N52°30'36.00".
     */
    private static StringBuffer appendCoordinate(StringBuffer sb, double coord, char pos, char neg) {
		if (coord > 0)
			sb.append(pos);
		else if (coord < 0)
			sb.append(neg);
		coord = Math.abs(coord);
		int c = (int)(0.5 + 360000 * coord);
		sb.append(c/360000);
		sb.append('\u00b0');
		c = c % 360000;
		appendTwoDigits(sb, c/6000);
		sb.append('\'');
		c = c % 6000;
		appendTwoDigits(sb, c/100);
		sb.append('.');
		c = c % 100;
		appendTwoDigits(sb, c);
		sb.append('"');
		return sb;
	}

    public static StringBuffer appendLongitude(StringBuffer sb, double longitude) {
		return appendCoordinate(sb, longitude, 'E', 'W');
	}

	public static StringBuffer appendLatitude(StringBuffer sb, double latitude) {
		return appendCoordinate(sb, latitude, 'N', 'S');
	}

}
