package com.welrira.datamodel.maps.compact;

/**
 * A fixed pair of colours.
 */
public final class SimpleColorScheme implements ColorScheme {

	public final int dayColor;
	public final int nightColor;

	SimpleColorScheme(int dayColor, int nightColor) {
		this.dayColor = dayColor;
		this.nightColor = nightColor;
	}

	@Override
	public final int getDayColor() {
		return dayColor;
	}

	@Override
	public final int getNightColor() {
		return nightColor;
	}
}
