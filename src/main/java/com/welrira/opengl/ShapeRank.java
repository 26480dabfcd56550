package com.welrira.opengl;

import com.welrira.datamodel.aggregate.Rank;

/**
 * A fixed drawing priority: the pins the user's places get outrank the icons of the map.
 */
final class ShapeRank implements Rank {
	static final ShapeRank ICON = new ShapeRank(0);
	static final ShapeRank PIN = new ShapeRank(1);

	private final int value;

	private ShapeRank(int value) {
		this.value = value;
	}

	@Override
	public final int compareTo(Object other) {
		return Integer.compare(value, ((ShapeRank) other).value);
	}
}
