package com.welrira.ar;

/**
 * The screen behind the augmented reality view: shows the point the view is aimed at, decides
 * whether the position fix is good enough to draw points, and hears that the camera failed.
 */
public interface AugmentedRealityListener {

	/**
	 * The camera could not be opened or attached to the preview.
	 */
	void onReady();

	/**
	 * The view is aimed at a point; a distance of 0 shows no distance.
	 */
	void showPoi(String name, String type, double distance);

	/**
	 * @param waitingDialog true when the view waits for a fix that the waiting dialog shows
	 * @return true when points may be drawn
	 */
	boolean checkGpsFix(boolean waitingDialog);
}
