package com.welrira.services.map;

import android.content.Context;

/**
 * The context whose local broadcasts carry a loader's download progress to the screens.
 */
final class ProgressBroadcaster {

	final Context context;

	ProgressBroadcaster(Context context) {
		this.context = context;
	}
}
