/*
 * Rounds metre distances for display: to 10 m up to 500, to 100 m up to 3000 and to 1000 m beyond,
 * so 2460 becomes 2500. Picks metres up to 1000 and kilometres above.
 */
package com.welrira.utils;

public final class RoundingUtils {

	public enum TripLengthUnit {

		METRE("m"), KILOMETRE("km");

		private final String symbol;

		TripLengthUnit(String symbol) {
			this.symbol = symbol;
		}
	}

	public static double roundForDisplay(double valueInMetres) {
		if (valueInMetres <= 500) {
			return roundTo(valueInMetres, 10);
		}
		if (valueInMetres <= 3000) {
			return roundTo(valueInMetres, 100);
		}
		return roundTo(valueInMetres, 1000);
	}

	public static TripLengthUnit unitFor(double valueInMetres) {
		if (valueInMetres <= 1000) {
			return TripLengthUnit.METRE;
		}
		return TripLengthUnit.KILOMETRE;
	}

	/**
	 * Math.round rounds halves up, so roundTo(15, 10) gives 20 and roundTo(-15, 10) gives -10.
	 */
	public static double roundTo(double dividend, double divisor) {
		return Math.round(dividend / divisor) * divisor;
	}
}
