package com.welrira.ui.activity.core;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.context.ContextServiceBase;
import com.welrira.services.core.CoreServiceContext;

/**
 * Stores the points of a received location message among the user's places once the service is
 * ready, then closes the screen that received them.
 */
final class MonapiLocationsBinder extends ContextServiceBase {

	private final MonapiReceivedActivity activity;

	MonapiLocationsBinder(MonapiReceivedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceReady(CoreServiceContext service) {
		for (FavoriteLocation location : activity.pendingLocations) {
			service.session.settings.userLocations.add(location);
		}
		activity.finish();
	}
}
