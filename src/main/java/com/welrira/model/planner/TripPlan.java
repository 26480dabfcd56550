package com.welrira.model.planner;

import com.welrira.model.LocationResolver;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ListEntry;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.ui.model.ObservableModel;
import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.util.FavoriteLocationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The trip planner's plan: the waypoint slots in route order (the start first, the destination
 * last, empty slots still to be filled), the waypoints of the stored route that stay locked while
 * editing, and the route settings. Listeners hear of every change through notifyChanged.
 */
public final class TripPlan extends ObservableModel implements RoutePlanner {

	/** A plan has at least a start and a destination slot. */
	static final int MIN_SLOTS = 2;

	/** The waypoint slots in route order. */
	public List<PlannerWaypoint> waypoints = new ArrayList<PlannerWaypoint>();
	/**
	 * The leading waypoints of the stored route that the route already passed; they stay fixed
	 * until unlocked.
	 */
	public List<PlannerWaypoint> locked = new ArrayList<PlannerWaypoint>();
	/** How many waypoints were locked when the plan was opened. */
	public final int savedLockedCount;
	public MultiRouteSettings multiRouteSettings;
	/** The stored route this plan edits; null for a new plan. */
	public UUID routeUuid;
	/** The route as it was last stored, to tell whether the plan was changed since. */
	public SavedRoute savedRoute;
	/**
	 * The server's optimisation of the plan (its waypoints in the optimised order, under "path");
	 * null when the order is the user's own.
	 */
	public ListEntry routeInfo;
	/** The slot the next action applies to; -1 when none. */
	private int selectedIndex = -1;

	/**
	 * Builds the plan from a route declaration: one slot per waypoint of its path, resolved to the
	 * stored places where they are known, and the waypoints before the one the route leads to
	 * locked. Without a declaration the plan starts with an empty start and destination.
	 */
	public TripPlan(LocationResolver places, UUID routeUuid, PointDeclaration declaration) {
		this.routeUuid = routeUuid;
		if (declaration != null) {
			for (Waypoint waypoint : declaration.path) {
				waypoints.add(new PlannerWaypoint(places.resolve(waypoint)));
			}
			int lockedCount = Math.min(declaration.index, waypoints.size());
			locked.addAll(waypoints.subList(0, Math.max(lockedCount, 0)));
		}
		fillSlots();
		this.savedLockedCount = locked.size();
		this.savedRoute = new SavedRoute(declaration);
	}

	private void fillSlots() {
		while (waypoints.size() < MIN_SLOTS) {
			waypoints.add(new PlannerWaypoint(null));
		}
	}

	@Override
	public final List<PlannerWaypoint> getWaypoints() {
		return waypoints;
	}

	@Override
	public final void setWaypointQuery(int index, String query) {
		waypoints.get(index).query = query == null || query.length() == 0 ? null : query;
	}

	@Override
	public final void selectWaypoint(int index, boolean notify, boolean fromUser) {
		this.selectedIndex = index;
		if (notify) {
			notifyChanged();
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Puts the location into the slot at index; an index just past the last slot adds a slot.
	 * The text typed for the slot is dropped.
	 */
	@Override
	public final void setWaypoint(int index, FavoriteLocation location, boolean notify, PlannerModelListener.WaypointChangeType changeType) {
		if (index == waypoints.size()) {
			waypoints.add(new PlannerWaypoint(location));
		} else {
			PlannerWaypoint waypoint = waypoints.get(index);
			waypoint.setLocation(location);
			waypoint.query = null;
		}
		if (notify) {
			notifyChanged();
		}
	}

	public final void replaceWaypoint(int index, FavoriteLocation location) {
		setWaypoint(index, location, true, null);
	}

	/**
	 * A point chosen on the map or in a list for the slot it was asked for; a result without a
	 * location changes nothing.
	 */
	public final void applyResult(FavoriteLocationResult result, boolean notify) {
		if (result != null && result.location != null) {
			setWaypoint(result.index, result.location, notify, PlannerModelListener.WaypointChangeType.WAYPOINT_ADDED_FROM_ANOTHER_ACTIVITY);
		}
	}

	/**
	 * Moves the waypoint at from to the position to (a drag and drop); the others keep their order.
	 */
	public final void moveWaypoint(int from, int to) {
		PlannerWaypoint waypoint = waypoints.remove(from);
		waypoints.add(to, waypoint);
		notifyChanged();
	}

	/**
	 * The number of slots that hold a place.
	 */
	public final int getDefinedCount() {
		int count = 0;
		for (PlannerWaypoint waypoint : waypoints) {
			if (waypoint.isValidated()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True when some slot after the start holds a place or a typed text to search for.
	 */
	public final boolean hasDestination() {
		for (int i = 1; i < waypoints.size(); i++) {
			PlannerWaypoint waypoint = waypoints.get(i);
			if (waypoint.isValidated() || waypoint.query != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps locked only the waypoints before index.
	 */
	public final void unlockWaypoints(boolean notify, int index) {
		if (index < locked.size()) {
			locked = new ArrayList<PlannerWaypoint>(locked.subList(0, Math.max(index, 0)));
			if (notify) {
				notifyChanged();
			}
		}
	}

	/**
	 * Drops the slots that hold neither a place nor a typed text, keeping a start and a
	 * destination slot.
	 */
	public final void clean() {
		List<PlannerWaypoint> kept = new ArrayList<PlannerWaypoint>();
		for (PlannerWaypoint waypoint : waypoints) {
			if (waypoint.isValidated() || waypoint.query != null) {
				kept.add(waypoint);
			}
		}
		waypoints = kept;
		fillSlots();
	}

	/**
	 * Empties the plan down to its locked waypoints and empty slots for the rest of the route.
	 */
	public final void clear() {
		waypoints = new ArrayList<PlannerWaypoint>(locked);
		waypoints.add(new PlannerWaypoint(null));
		fillSlots();
		selectedIndex = -1;
		notifyChanged();
	}

	/**
	 * The places of the given slots in order, empty slots left out. A slot that has only a typed
	 * text has no place yet: the listener, when there is one, is asked to find it, and null is
	 * returned.
	 */
	public final List<Waypoint> toWaypoints(List<PlannerWaypoint> slots, PlannerListener listener) {
		List<Waypoint> result = new ArrayList<Waypoint>();
		for (int i = 0; i < slots.size(); i++) {
			PlannerWaypoint waypoint = slots.get(i);
			if (waypoint.isValidated()) {
				result.add(waypoint.location.location);
			} else if (waypoint.query != null) {
				if (listener != null) {
					listener.requestPoint(waypoint.query, i);
				}
				return null;
			}
		}
		return result;
	}

	/**
	 * The route request for the plan: its places in order, leading to the first waypoint after the
	 * locked ones (the one after the start when none is locked), with the route type, options and
	 * time of the route settings when there are any. Null while a slot has only typed text (the
	 * listener is then asked for its point) or while fewer than two places are set.
	 */
	public final SectionEntryBuilder createRequest(PlannerListener listener) {
		List<Waypoint> places = toWaypoints(waypoints, listener);
		if (places == null || places.size() < MIN_SLOTS) {
			return null;
		}
		SectionEntryBuilder builder = new SectionEntryBuilder(new WaypointList(places), Math.max(1, locked.size()));
		if (multiRouteSettings != null) {
			builder.rank = multiRouteSettings.routeTypeId;
			builder.kind = multiRouteSettings.options != null ? multiRouteSettings.options : multiRouteSettings.routeOptions;
			builder.timestamp = multiRouteSettings.dateTime;
			builder.along = multiRouteSettings.isSuggestTripsInPlanner() ? Boolean.TRUE : null;
		}
		return builder;
	}

	public final void setMultiRouteSettings(MultiRouteSettings settings) {
		this.multiRouteSettings = settings;
		notifyChanged();
	}

	/**
	 * The plan now edits the stored route with this id.
	 */
	public final void setRoute(UUID routeUuid, PointDeclaration declaration) {
		this.routeUuid = routeUuid;
		this.savedRoute = new SavedRoute(declaration);
		notifyChanged();
	}

	/**
	 * The route type the plan's settings ask for, or the stored route's when no settings were
	 * chosen.
	 */
	public final int currentSettingsId() {
		return multiRouteSettings != null && multiRouteSettings.routeTypeId != null ? multiRouteSettings.routeTypeId.intValue() : savedRoute.settingsId;
	}

	/**
	 * True while some waypoint is not locked, so there is something left to edit.
	 */
	public final boolean isEditable() {
		return locked.size() < waypoints.size();
	}

	/**
	 * Puts the text to search for into the slot at index; the place it held is dropped.
	 */
	public final void searchWaypoint(Integer index, String query, boolean notify, PlannerModelListener.WaypointChangeType changeType) {
		PlannerWaypoint waypoint = waypoints.get(index.intValue());
		waypoint.setLocation(null);
		setWaypointQuery(index.intValue(), query);
		if (notify) {
			notifyChanged();
		}
	}

	/**
	 * Removes the waypoint at index and returns it; null when it cannot go: the start, the
	 * destination and the locked waypoints stay. With keepSlot an empty slot takes its place.
	 */
	public final PlannerWaypoint removeWaypoint(int index, boolean keepSlot, boolean silent) {
		if (index <= 0 || index >= waypoints.size() - 1 || index < locked.size()) {
			return null;
		}
		PlannerWaypoint removed = keepSlot ? waypoints.set(index, new PlannerWaypoint(null)) : waypoints.remove(index);
		if (!silent) {
			notifyChanged();
		}
		return removed;
	}

	/**
	 * The plan was changed by hand: an optimised order no longer holds, so it is dropped.
	 */
	public final void recalculate() {
		routeInfo = null;
	}

	/**
	 * Keeps the server's optimisation and puts the waypoints in its order.
	 */
	public final void applyOptimizedRoute(ListEntry entry) {
		routeInfo = entry;
		restoreRoute();
	}

	/**
	 * Puts the waypoints in the order of the kept optimisation; waypoints it does not list keep
	 * their place after the listed ones.
	 */
	public final void restoreRoute() {
		TypedBundle path = routeInfo != null ? routeInfo.toBundle().getBundle("path") : null;
		if (path == null) {
			return;
		}
		List<PlannerWaypoint> rest = new ArrayList<PlannerWaypoint>(waypoints);
		List<PlannerWaypoint> ordered = new ArrayList<PlannerWaypoint>();
		for (Waypoint point : new WaypointList(path)) {
			for (PlannerWaypoint waypoint : rest) {
				if (waypoint.isValidated() && waypoint.location.location.equals(point)) {
					rest.remove(waypoint);
					ordered.add(waypoint);
					break;
				}
			}
		}
		ordered.addAll(rest);
		waypoints = ordered;
		notifyChanged();
	}

	/**
	 * The route type and the waypoints of a stored route; -1 and none for a new plan.
	 */
	public static final class SavedRoute {
		public final int settingsId;
		public final WaypointList waypoints;

		SavedRoute(PointDeclaration declaration) {
			this.settingsId = declaration != null && declaration.getRank() != null ? declaration.getRank().intValue() : -1;
			this.waypoints = declaration != null ? declaration.path : new WaypointList(new Waypoint[0]);
		}
	}

	public final void notifyChanged() {
		notifyListeners();
	}
}
