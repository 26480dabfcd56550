/*
 * Requests live alternative routes for the current live route and feeds the answer back into
 * navigation. Once register subscribes it to route updates, onRouteUpdated filters each update and
 * submits a LiveRoutesJob with itself as listener. The result comes back through onDataReceived as
 * a bundle, which is unpacked into route data for handleResponse. handleResponse checks that the
 * answer still belongs to the current route, then pushes the built alternatives to the route
 * manager and the remote service.
 */
package com.welrira.services.navigation;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.LiveRoutesJob;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.RouteStore;
import com.welrira.services.navigation.live.LiveRoutesHandler;
import com.welrira.services.remote.ServiceStatusHost;
import com.welrira.utils.RouteUpdateType;

import java.util.ArrayList;
import java.util.List;

public final class LiveRoutesRequester implements LiveRoutesHandler {

	private final MapWorker mapWorker;

	private final EventLogger logger;

	private final LiveTripsSource jobService;

	private final RouteManager routeStateHolder;

	private final ServiceStatusHost remoteService;

	private final MapManager mapManager;

	/**
	 * Set when a job is submitted and read when its answer is handled; a later request overwrites
	 * it, so the logged time runs from the most recent request.
	 */
	private long requestTime;

	public LiveRoutesRequester(MapWorker mapWorker, LiveTripsSource jobService, RouteManager routeStateHolder, ServiceStatusHost remoteService,
	                           MapManager mapManager, EventLogger logger) {
		this.mapWorker = mapWorker;
		this.jobService = jobService;
		this.routeStateHolder = routeStateHolder;
		this.remoteService = remoteService;
		this.mapManager = mapManager;
		this.logger = logger;
	}

	@Override
	public final void onRouteUpdated(RouteDefinition routeDefinition, RouteUpdateType routeUpdateType) {
		if (!routeDefinition.live) {
			return;
		}

		Boolean liveFlag = routeDefinition.routeData.liveRoutesFlag;
		// Only three cases get past this check: the update comes from couch-mode alternatives, it
		// comes from the route store's opening job, or the route's live-routes flag is explicitly
		// false. A null or true flag with any other update type stops here.
		if (routeUpdateType != RouteUpdateType.ALTERNATIVE_COUCH_MODE && RouteUpdateType.ROUTE_STORE_OPENING_JOB != routeUpdateType && (liveFlag == null || liveFlag)) {
			return;
		}

		requestTime = System.currentTimeMillis();
		logger.log(LogCategory.LIVE_TRIPS, "--haze--", "LiveRoutesRequestJob requested");
		// This object is passed both as the job's handler and as the worker's listener, so the
		// result returns to onDataReceived.
		mapWorker.submitJob(new LiveRoutesJob(jobService, routeDefinition, remoteService, this, logger), this);
	}

	@Override
	public final void onDataReceived(String name, TypedBundle bundle) {
		// A bundle lacking either key is ignored.
		if (bundle.contains("live.routes") && bundle.contains("current.route")) {
			RouteData currentRoute = new RouteData(bundle.getBundle("current.route"));
			List<RouteData> liveRoutes = new ArrayList<RouteData>();
			for (TypedBundle b : bundle.getBundleArray("live.routes")) {
				liveRoutes.add(new RouteData(b));
			}
			handleResponse(currentRoute, liveRoutes);
		}
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public final void register() {
		// Route updates reach onRouteUpdated only through this listener registration.
		mapManager.addRouteListener(this);
	}

	@Override
	public final void onResponseStatus(BaseResponse response, BaseResponse.Status status) {
	}

	private void handleResponse(RouteData currentRoute, List<RouteData> liveAlternatives) {
		NetLocation currentRouteKey = currentRoute.key;
		RouteSection currentSection = routeStateHolder.getRoute();
		NetLocation currentSectionKey = (currentSection != null) ? currentSection.profile : null;

		// Answers for a route that is no longer current are dropped, including when there is no
		// current route, since the section key is then null.
		if (!currentRouteKey.equals(currentSectionKey)) {
			return;
		}

		PointDeclaration alternativeRequest = mapManager.getRouteRequest();
		RouteStore.AlternativesSink alternativesBuilder = mapManager.routeStore.createAlternativesSink(alternativeRequest, RouteUpdateType.LIVE_ROUTE_REQUESTER);

		for (RouteData alternative : liveAlternatives) {
			alternativesBuilder.onRoute(alternative);
		}

		// The built state is stored in the route manager before the remote service receives it and
		// the refreshed current route.
		NavigationEvent navigationState = alternativesBuilder.build();
		routeStateHolder.setAlternatives(navigationState);
		remoteService.applyNavigationState(navigationState);
		remoteService.applyRouteUpdate(currentRoute, RouteUpdateType.LIVE_ROUTE_REQUESTER);

		logger.log(LogCategory.LIVE_TRIPS, "--haze--", "LiveRoutesRequester handle response (receivedLiveRoutes: %s, time: %s ms)", liveAlternatives.size(),
				System.currentTimeMillis() - requestTime);
	}

	@Override
	public final void onJobStarted(Job<Void> job) {
	}

	@Override
	public final void onJobFinished(Job result, Object response) {
	}

	@Override
	public final void onJobFailed(Job<Void> job, JobException exception) {
	}
}
