/*
 * Loads stored entries through StorageListLoader, parsing each bundle into a LocationInfo. After
 * the base post-execute handling, it passes the same list to the LocationListCallback given at
 * construction.
 */
package com.welrira.services.gps;

import android.content.Context;

import com.welrira.model.storage.TypedBundle;
import com.welrira.events.EventBus;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.storage.StorageListLoader;
import com.welrira.services.storage.TaskConfig;

import java.util.List;

final class LocationInfoTask extends StorageListLoader {

	@Override
	protected final TypedBundle.BundleProvider parseEntry(TypedBundle bundle) {
		return LocationInfo.parse(bundle);
	}
	
	interface LocationListCallback {
		 void onLocationsLoaded(List<LocationInfo> locations);
	}
	
	private LocationListCallback listener;
	
	@Override
	protected final void onPostExecute(Object result) {
		// The result is cast to a raw List and passed first to the base class and then to the
		// callback.
		List<LocationInfo> list = (List)result;
		super.onPostExecute(list);
		listener.onLocationsLoaded(list);
	}
	
	LocationInfoTask(Context context, EventBus eventBus, LocationListCallback listener, TaskConfig taskConfig) {
		super(context, eventBus, taskConfig);
		this.listener = listener;
	}
	
}
