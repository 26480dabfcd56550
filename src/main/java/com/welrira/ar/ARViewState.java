package com.welrira.ar;

/**
 * The orientation drawn by the view, moved toward each new sensor reading by a fraction, and the
 * side mode: -1 or 1 while the device is rolled to a side, 0 when held upright.
 */
public final class ARViewState {

	final AugmentedRealityView view;

	int mode;

	float pitch;

	float roll;

	float azimuth;

	/**
	 * Fraction of the gap to the new reading that each sensor event closes.
	 */
	final float pitchSmoothing = 0.2f;

	final float rollSmoothing = 0.2f;

	final float azimuthSmoothing = 0.2f;

	public ARViewState(AugmentedRealityView view) {
		this.view = view;
	}
}
