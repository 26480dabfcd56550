package com.welrira.ui.activity.map.dialogs;

/**
 * The map screen as host of the traffic jam dialog.
 */
public interface TrafficJamListener extends MapDialogHost {

	/**
	 * Recalculates the route around the jam; a null distance avoids the whole jam.
	 */
	void onAvoidTrafficJam(Float distance);

	/**
	 * The user chose to drive around the jam ahead.
	 */
	void onTrafficJamAccepted();

	/**
	 * The user chose to stay on the route through the jam.
	 */
	void onTrafficJamRejected();
}
