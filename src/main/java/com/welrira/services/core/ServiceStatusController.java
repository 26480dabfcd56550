package com.welrira.services.core;

import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.remote.ServiceStatusHost;
import com.welrira.utils.RouteUpdateType;

/**
 * The service's side of the status poll and of the live routes: what a status request carries
 * comes from the service's location, route, session and settings, and what the reply brings goes
 * to its map manager and day/night manager. Changes that the screens see run on the main thread.
 */
public final class ServiceStatusController implements ServiceStatusHost {

	private final CoreServiceContext service;

	public ServiceStatusController(CoreServiceContext service) {
		this.service = service;
	}

	@Override
	public final LocationInfoList getRequestHeader() {
		return service.locationProvider.getLastLocationsSnapshot();
	}

	@Override
	public final NetLocation getStatusContext() {
		RouteData route = service.mapManager.getRouteData();
		return route != null ? route.key : null;
	}

	@Override
	public final RevisionDigest getClientInfo() {
		return service.session.settings.appSettings.getSyncState();
	}

	@Override
	public final void setDayMode(final boolean isDay) {
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				service.dayNightManager.setDayTime(isDay, false);
			}
		});
	}

	@Override
	public final void applyTripInfo(WarningListHolder routeTraffic) {
		service.mapManager.overlays.sourcePoint = routeTraffic;
	}

	/**
	 * The route replaces the active one under the active route's index and request, or the stored
	 * ones when no route is active.
	 */
	@Override
	public final void applyRouteUpdate(final RouteData route, final RouteUpdateType type) {
		service.handler.post(new Runnable() {
			@Override
			public void run() {
				MapManager mapManager = service.mapManager;
				PointDeclaration declaration = mapManager.getRouteRequest();
				if (declaration == null) {
					return;
				}
				RouteDefinition current = mapManager.getCurrentRoute();
				int index = current != null ? current.id : mapManager.routeStore.getStoredIndex();
				mapManager.onRouteComplete(new RouteDefinition(index, declaration, route, mapManager.routeStore.getOffset()), type);
			}
		});
	}

	@Override
	public final Integer getSessionCode() {
		return service.session.getState();
	}

	/**
	 * The server got the request: the track entries it carried are dropped.
	 */
	@Override
	public final void onStatusRequestStart() {
		service.locationProvider.stop();
	}

	/**
	 * The next request hands out the entries not dropped.
	 */
	@Override
	public final void onStatusRequestEnd() {
		service.locationProvider.start();
	}

	/**
	 * A status goes out at once after the first accepted fix.
	 */
	@Override
	public final boolean hasPendingWork() {
		return service.locationProvider.consumeFixed();
	}

	@Override
	public final void restorePendingCode(Integer restore) {
		service.locationProvider.configure(service, restore);
	}

	@Override
	public final MapManager getMapManager() {
		return service.mapManager;
	}

	@Override
	public final void applyNavigationState(NavigationEvent navigationEvent) {
		service.mapManager.navigationState.setAlternatives(navigationEvent);
		service.mapController.showAlternatives(navigationEvent);
	}
}
