/*
 * Keeps navigation's active route holder and tells registered listeners when it changes.
 * updateRoute puts the main route and its alternatives into one list, asks the RouteComparer
 * whether that set differs from the last one, and builds a new RouteHolder only then. reset clears
 * the state, and onRouteSkipped removes a skipped route and re-enters updateRoute. getMap picks
 * the bounds to show from the holder, the main route's summary or the alternatives event, in that
 * order. Route state and the listener list are changed under the instance lock, while
 * alternatives' getter and setter work without it.
 */
package com.welrira.services.navigation;

import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.gps.PositionListener;
import com.welrira.services.remote.ServiceStatusHost;
import com.welrira.services.navigation.routes.RouteComparer;
import com.welrira.services.navigation.routes.RouteHolder;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.navigator.listener.RouteListener;
import com.welrira.utils.RouteUpdateType;

import java.util.ArrayList;
import java.util.List;

public final class RouteManager implements RouteListener {
	
    /**
     * Remembers the last list of routes and the holder built for it, so an unchanged set keeps the
     * same holder instance.
     */
    private final RouteComparer routeState;
    private final LiveTripsSource liveTripsSource;
    
	public NavigationEvent alternatives;
	public RouteHolder activeRoute;
	public volatile List<RouteStateListener> listeners = new ArrayList<RouteStateListener>();
	public ServiceStatusHost controller;
	public PositionListener positionListener;
	/**
	 * The last fix the location controller processed, or null before the first one.
	 */
	public volatile LocationFix lastFix;


	public final synchronized RouteDefinition getRoute() {
		return (activeRoute != null) ? activeRoute.getRoute() : null;
	}

	/**
	 * The active route's data, or null when there is no active route.
	 */
	public final synchronized RouteData getRouteData() {
		RouteDefinition route = getRoute();
		return route != null ? route.routeData : null;
	}

	public final synchronized RouteHolder getActiveRoute() {
		return activeRoute;
	}

	public RouteManager(LiveTripsSource liveTripsSource) {
		this.routeState = new RouteComparer();
		this.liveTripsSource = liveTripsSource;
	}

	public void updateRoute(RouteDefinition main, List<RouteDefinition> alternatives, RouteUpdateType updateType) {
		// Listeners are notified while the lock is held, so another thread calling a synchronized
		// method here waits until every listener has returned.
		synchronized (this) {
			RouteComparer state = this.routeState;
			List<RouteDefinition> routes = new ArrayList<RouteDefinition>();
			routes.add(main);
			routes.addAll(alternatives);
			// a new holder is created only when the set of routes has changed
			if (state.hasChanged(routes)) {
				state.owner = new RouteHolder(main, alternatives,
						new RouteSetup(main.response, main.response.kind, RouteComparer.extractMapItems(alternatives)));
			}
			// Stored on every call, changed or not, so the next hasChanged call compares against
			// this call's list.
			state.segments = routes;
			activeRoute = state.owner;
            
            // positionListener stays registered with the live-trips source while listeners run,
            // and is unregistered afterwards only when this call's register returned true.
            boolean hasBeenRegistered = this.liveTripsSource.register(positionListener);
			
			for (RouteStateListener listener : listeners) {
				listener.onRouteUpdated(main, updateType);
			}

            if (hasBeenRegistered) {
                this.liveTripsSource.unregister(positionListener);
            }
		}
	}

	public void addListener(RouteStateListener listener) {
		synchronized (this) {
			this.listeners.add(listener);
		}
	}

	public void reset() {
		synchronized (this) {
			this.activeRoute = null;
			this.alternatives = null;
			for (RouteStateListener listener : this.listeners) {
				listener.onRouteCleared();
			}
		}
	}

	public final NavigationEvent getAlternatives() {
	    new StringBuilder("getAlternatives --------------------------->>>>>>>>>: ").append(alternatives);
		return this.alternatives;
	}

	public final void setAlternatives(NavigationEvent alternatives) {
	    new StringBuilder("setAlternatives --------------------------->>>>>>>>>: ").append(this.alternatives);
		this.alternatives = alternatives;
	}
	
	public final BoundingBox getMap() {
		synchronized (this) {
			if (this.activeRoute != null) {
				return this.activeRoute.getBounds();
			}
		}

		RouteDefinition route = this.getRoute();
		if (route != null) {
			return route.routeSummary.bounds;
		}
		// Reached with no active route; when there is no alternatives event either, the result is
		// null.
		NavigationEvent alternatives = this.alternatives;
		if (alternatives != null) {
			return alternatives.holder.getBounds();
		}
		return null;
	}

	@Override
	public final void onLiveRoute(RouteSection section) {
		// controller must be set before this callback fires, or the call throws
		// NullPointerException.
		this.controller.applyRouteUpdate(section.getRoute(), RouteUpdateType.CHANGED_TO_LIVE_ROUTE);
	}

	@Override
	public final void onRouteSkipped(RouteDefinition route) {
		synchronized (this) {
			
			// With no active route there is nothing to remove the skipped route from.
			if (this.activeRoute == null) {
				return;
			}
			
			if (this.alternatives != null) {
				this.alternatives.alternatives.remove(route);
			}
			// updateRoute runs again only when the holder really held the route, with the holder's
			// main route and remaining routes; Java monitors are reentrant, so its nested
			// synchronized block does not block.
			if (this.activeRoute.getRoutes().remove(route)) {
				this.updateRoute(this.activeRoute.getRoute(), this.activeRoute.getRoutes(),
						RouteUpdateType.LIVE_ROUTE_SKIPPED);
			}
		}
	}
}
