package com.welrira.map.control;

import android.view.View;

/**
 * Follows the map view that the map screen shows, and learns when its renderer is ready.
 */
public interface ViewTracker {
	void track(View view);

	void onRendererReady();
}
