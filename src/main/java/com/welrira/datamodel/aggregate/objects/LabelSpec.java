package com.welrira.datamodel.aggregate.objects;

import com.welrira.datamodel.GeoPoint;

/**
 * A text that a tile shows at a point: a street name along its road (style 1), the name of an
 * area (style 2), or a road number on its shield (style 4).
 */
public final class LabelSpec {
	private final int style;
	private final String text;
	private final GeoPoint location;

	public LabelSpec(int style, String text, GeoPoint location) {
		this.style = style;
		this.text = text;
		this.location = location;
	}

	public final int getStyle() {
		return style;
	}

	public final String getText() {
		return text;
	}

	public final GeoPoint getLocation() {
		return location;
	}
}
