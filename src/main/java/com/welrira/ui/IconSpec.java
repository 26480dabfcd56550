package com.welrira.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A map symbol: its drawable and the point of it that sits on the map position, as a fraction of
 * its height from the top (1 for pins standing on their tip, 0.5 for centred symbols).
 */
public final class IconSpec {
	public final int drawableRes;
	public final float anchorY;

	public IconSpec(int drawableRes, float anchorY) {
		this.drawableRes = drawableRes;
		this.anchorY = anchorY;
	}

	/**
	 * Pins standing on their tip, one per drawable.
	 */
	public static List<IconSpec> of(int... drawableRes) {
		List<IconSpec> specs = new ArrayList<IconSpec>();
		for (int res : drawableRes) {
			specs.add(new IconSpec(res, 1f));
		}
		return specs;
	}
}
