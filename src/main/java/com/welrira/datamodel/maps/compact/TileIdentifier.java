/*
 * Names a tile by a level from 1 to 16 and a packed code whose high 16 bits carry the top of grid
 * x and low 16 bits the top of grid y, keeping only the level highest bits of each half.
 * fromCoordinate builds the code from a grid point; bounds, getOrigin, getLon and getLat shift it
 * back into grid coordinates.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class TileIdentifier implements BundleProvider {
	public final byte level;
	public final int code;

	public TileIdentifier(int code, byte level) {
		checkLevel(level);
		// Shift binds looser than minus, so this is (1 << (16 - level)) - 1; at level 8 the mask
		// is 0xFF and any bit set in 0x00FF00FF is rejected.
		final int MASK = (1 << 16 - level) - 1;
		if ((((MASK << 16) | MASK) & code) != 0) {
			throw new IllegalArgumentException("TileIdentifier code (" + code
					+ ")" + "beyond the scope of level(" + level + ")");
		}
		this.code = code;
		this.level = level;
	}

	public static void checkLevel(byte level) {
		if (level <= 0 || 16 < level) {
			throw new IllegalArgumentException(
					"TileIdentifier level (" + level + ") beyond the range");
		}
	}

	public TileIdentifier(TypedBundle bundle) {
		this(bundle.getInteger("code"), bundle.getByte("level"));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putInt("code", code);
		bundle.putByte("level", level);
		return bundle;
	}

	@Override
	public final int hashCode() {
		return 31 * (code + 31) + level;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof TileIdentifier) {
			TileIdentifier other = (TileIdentifier) obj;
			return code == other.code && level == other.level;
		} else {
			return false;
		}
	}

	public final GridBounds bounds(boolean inclusive) {
		// Span of one tile in grid units minus one: level 16 gives 0xFFFF, so code 0x00010002
		// spans x 0x10000..0x1FFFF and y 0x20000..0x2FFFF.
		final int MASK = (1 << 32 - level) - 1;
		final int x1 = 0xFFFF0000 & code;
		final int y1 = code << 16;
		int x2 = x1 + MASK;
		int y2 = y1 + MASK;
		if (inclusive) { // adding 1
			// An edge already at Integer.MAX_VALUE stays put instead of wrapping to
			// Integer.MIN_VALUE.
			if (x2 != Integer.MAX_VALUE) {
				x2++;
			}
			if (y2 != Integer.MAX_VALUE) {
				y2++;
			}
		}
		return new GridBounds(GridPoint.fromCoords(x1, y1), GridPoint.fromCoords(x2, y2));
	}

	public final double getLon() {
		return GridPoint.gridToLongitude(0xFFFF0000 & code);
	}

	public final double getLat() {
		return GridPoint.gridToLatitude(code << 16);
	}

	public final GridPoint getOrigin() {
		return GridPoint.fromCoords(0xFFFF0000 & code, code << 16);
	}

	public static TileIdentifier fromPoint(byte level, GeoPoint point) {
		return fromCoordinate(level, GridPoint.from(point));
	}

	public static TileIdentifier fromCoordinate(byte level, GridPoint point) {
		checkLevel(level);
		final int MASK = ~((1 << 16 - level) - 1);
		// The shift runs before the mask; the later << 16 drops any sign bits the shift copied in.
		final int x = point.gridX >> 16 & MASK;
		final int y = point.gridY >> 16;
		final int xy = x << 16 | y & MASK & 0x0000FFFF;
		return new TileIdentifier(xy, level);
	}
    
    @Override
    public final String toString() {
        return "Tile" + bounds(false) + "@" + level;
    }
}
