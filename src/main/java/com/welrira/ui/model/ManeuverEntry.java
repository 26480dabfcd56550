package com.welrira.ui.model;

import com.welrira.ui.graphics.DrawableKey;

/**
 * One summary row of a route: an icon (null for none), the value and what the value is.
 */
public final class ManeuverEntry {
	public final DrawableKey iconKey;
	public final String title;
	public final String subtitle;

	public ManeuverEntry(DrawableKey iconKey, String title, String subtitle) {
		this.iconKey = iconKey;
		this.title = title;
		this.subtitle = subtitle;
	}
}
