package com.welrira.datamodel.maps.compact;

/**
 * A fixed pair of colours.
 */
final class SimpleColorScheme implements ColorScheme {

	private final int dayColor;
	private final int nightColor;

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
