/*
 * Builds the working model of one navigated route section from a route response and its route
 * data. The constructor groups route elements by point index and derives the summary, the waypoint
 * indices and each point's distance to the next stop. It then starts a background task that splits
 * the landmarks into SegmentIndex chunks and notifies listeners on the main thread as each chunk
 * arrives. Readers go through getChunks, which copies the list under the same lock the task adds
 * under. The other methods answer lookups about stops, waypoints, times and distances.
 */
package com.welrira.services.navigation;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.net.protocol.objects.CompactEntry;
import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.PublicTransportSettings;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.util.IntList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RouteDefinition extends RouteSection {

	public final RouteData routeData;

	public PointDeclaration response;

	public final int[] waypointIndices;

	public final List<Waypoint> waypoints;

	/**
	 * Route elements keyed by the landmark index they sit at. buildSummary fills it, so it stays
	 * empty until that call in the constructor has run.
	 */
	public final SparseArray<List<RouteElement>> itemsByIndex;

	public final RouteSummary routeSummary;

	public final CumulativeDistances segmentInfo;

	/**
	 * For each point, the distance to the next stop ahead or to the route end, as built by the
	 * constructor loop.
	 */
	private final float[] cumulativeDistances;

	private final RouteBoundsList boundsList;

	private final double maxDistance = 1000000000.0d;
	/**
	 * Starts as an estimate from the route length and step size. It is replaced by the real chunk
	 * count once the background task finishes.
	 */
	public int stepCount;
	public int nextWaypoint;
	public List<SegmentIndex.Listener> listeners;
	/**
	 * Grows on the background thread under a lock on this object, then becomes an unmodifiable
	 * list when the task ends.
	 */
	private List<SegmentIndex> chunks;

	public RouteDefinition(int sectionIndex, PointDeclaration response, RouteData routeData, int pointOfInterest) {
		this(sectionIndex, response, routeData, pointOfInterest, new CumulativeDistances(routeData), new SegmentLengths(routeData));
	}

	private RouteDefinition(int sectionIndex, PointDeclaration response, RouteData routeData, int pointOfInterest, CumulativeDistances cumulativeDistances,
	                        SegmentLengths segmentLengths) {
		super(sectionIndex, response, routeData, cumulativeDistances, segmentLengths);
		this.listeners = new ArrayList<SegmentIndex.Listener>();
		this.response = response;
		this.routeData = routeData;
		this.itemsByIndex = new SparseArray<List<RouteElement>>();
		// Must run before the distance loop below, which reads itemsByIndex to find stops.
		this.routeSummary = buildSummary(routeData, response);
		this.waypointIndices = collectWaypointIndices(routeData);
		new StringBuilder("www --> nowe waypoit idicies: ").append(this.waypointIndices.length);
		this.nextWaypoint = pointOfInterest + 1;
		this.waypoints = filterItems(routeData, Waypoint.class);
		this.segmentInfo = cumulativeDistances;
		final LandmarkList landmarks = routeData.landmarks;
		final int landmarksLength = landmarks.landmarks.length;
		final float[] cumulativeDistanceArray = new float[landmarksLength];
		if (landmarksLength > 0) {
			// Accumulated backwards from the route end, restarting after every stop.
			float currentDistance = 0.0f;
			float previousLength = getSegmentLength(landmarksLength - 1);
			for (int i = landmarksLength - 2; i >= 0; --i) {
				float length = getSegmentLength(i);
				// Reading getSegmentLength as the distance left to the end, as positionAt does,
				// this adds the length of the segment from point i to i+1. For remaining distances
				// 30, 20, 5 with a stop at point 1, the array becomes 10, 15, 0. Point 1 keeps its
				// distance to the end, and the reset then makes point 0 measure only to the stop.
				currentDistance += length - previousLength;
				cumulativeDistanceArray[i] = currentDistance;
				List<RouteElement> elements = itemsByIndex.get(i);
				if (elements != null) {
					boolean found = false;
					for (RouteElement item : elements) {
						if (item.payload instanceof CompactEntry) {
							found = true;
							break;
						}
					}
					if (found) {
						currentDistance = 0.0f;
					}
				}
				previousLength = length;
			}
		}
		this.cumulativeDistances = cumulativeDistanceArray;
		double segmentLength = getSegmentLength(0);
		final boolean isLoop = isLoop(routeData);
		// The step grows as the square root of the total length, with a floor of 1 and a cap of
		// 20. A length of 100 gives step 10 and 10 steps; a length of 10000 gives step 20 and 500
		// steps.
		final float step = (float) Math.min(Math.sqrt(Math.max(1.0d, segmentLength)), 20.0d);
		this.stepCount = (int) Math.ceil(segmentLength / step);
		this.chunks = new ArrayList<SegmentIndex>(this.stepCount);
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return buildChunks();
			}

			private Void buildChunks() {
				SegmentIndex lastChunk;
				int segmentCount = landmarks.landmarks.length;
				// Each chunk starts one point before the end of the previous one.
				for (int endIndex = 1; endIndex < segmentCount; endIndex = lastChunk.endIndex) {
					int startIndex = endIndex - 1;
					lastChunk = new SegmentIndex(landmarks, startIndex, step, isLoop);
					synchronized (RouteDefinition.this) {
						chunks.add(lastChunk);
					}
					// Triggers onProgressUpdate on the main thread, so listeners learn of each
					// chunk as soon as it is added.
					publishProgress(new Void[0]);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... results) {
				super.onProgressUpdate(results);
				for (SegmentIndex.Listener chunkIndexListener : listeners) {
					chunkIndexListener.onChanged();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// After this point the chunk list can no longer change, and stepCount holds the
				// number of chunks actually built.
				chunks = Collections.unmodifiableList(chunks);
				stepCount = chunks.size();
			}
		}.execute(new Void[0]);
		this.boundsList = new RouteBoundsList(cumulativeDistances, landmarks, null);
	}

	/**
	 * Collects the point index of every Waypoint element, in element order.
	 */
	private static int[] collectWaypointIndices(RouteData routeData) {
		IntList indices = new IntList();
		for (int index = 0; index < routeData.elements.length; ++index) {
			RouteElement pair = routeData.elements[index];
			if (pair.payload instanceof Waypoint) {
				indices.add(pair.index);
			}
		}
		return indices.toArray();
	}

	/**
	 * Besides building the summary, this groups each element into itemsByIndex. Each stop name is
	 * kept once, the start time comes from the first stop, and stops whose type is not 6 add to
	 * the change count.
	 */
	private RouteSummary buildSummary(RouteData routeData, PointDeclaration declaration) {
		List<String> roadNames = new ArrayList<String>();
		Long startTime = null;
		int changeCount = 0;
		for (int index = 0; index < routeData.elements.length; ++index) {
			RouteElement pair = routeData.elements[index];
			int position = pair.index;
			List<RouteElement> itemsAtIndex = itemsByIndex.get(position);
			if (itemsAtIndex == null) {
				itemsByIndex.put(position, itemsAtIndex = new ArrayList<RouteElement>());
			}
			itemsAtIndex.add(pair);
			ManeuverKind maneuver = pair.payload;
			if (maneuver instanceof PublicTransportStop) {
				PublicTransportStop stopInfo = (PublicTransportStop) maneuver;
				String roadName = stopInfo.name;
				if (!roadNames.contains(roadName) && roadName != null) {
					roadNames.add(roadName);
				}
				if (startTime == null) {
					startTime = stopInfo.departure.time;
				}
				if (stopInfo.type != 6) {
					changeCount += 1;
				}
			}
		}
		return new RouteSummary(routeData, declaration, roadNames, startTime, changeCount, RouteAreas.ofKind((byte) 8));
	}

	@Override
	public final int getSectionIndex() {
		return this.response.index;
	}

	@Override
	public final RouteData getRoute() {
		return this.routeData;
	}

	public final float getSegmentLength(int index) {
		return this.segmentInfo.distanceAt(index);
	}

	/**
	 * Travel time in seconds from the given point to the route end, as the route data gives it at
	 * that point; 0 past the last point.
	 */
	public final int getTimeAt(int index) {
		return index < this.routeData.pointCount() ? this.routeData.pointDetails.get(index).getTime() : 0;
	}

	/**
	 * How far along the route the point of this index lies, in metres from the route's start.
	 */
	public final float positionAt(int index) {
		return getSegmentLength(0) - getSegmentLength(index);
	}

	/**
	 * Returns 0 for any index past the last point.
	 */
	public final float getCumulativeDistance(int index) {
		return index >= this.cumulativeDistances.length ? 0.0f : this.cumulativeDistances[index];
	}

	/**
	 * With 3 waypoints this holds for nextWaypoint 0 and 1 but not for 2, the last one.
	 */
	public final boolean hasNextWaypoint() {
		return this.nextWaypoint < this.waypoints.size() - 1;
	}

	@Override
	public final Collection<Waypoint> getWarnings() {
		return this.response.path;
	}

	/**
	 * Uses the response's limit (the waypoint the calculation leads to), or 1 when it is null. Falls back to the waypoint list
	 * when that index is past the response points.
	 */
	public final Waypoint getNextPoint() {
		Integer nextIndex = this.response.limit;
		if (nextIndex == null) {
			nextIndex = 1;
		}
		if (nextIndex < this.response.path.size()) {
			return this.response.path.elements[nextIndex];
		}
		return this.waypoints.get(this.nextWaypoint);
	}

	/**
	 * The waypoint headed for: the route's waypoint at nextWaypoint, which moves on past a stop.
	 */
	public final Waypoint getActiveWaypoint() {
		return this.waypoints.get(this.nextWaypoint);
	}

	/**
	 * Checks the point after each segment, so a stop at point 5 searched from startIndex 0 yields
	 * 4. Returns the segment count when no stop lies ahead.
	 */
	public final int findNextStop(int startIndex) {
		int segmentCount = this.routeData.getSegmentCount();
		for (int index = startIndex; index < segmentCount; ++index) {
			List<RouteElement> items = this.itemsByIndex.get(index + 1);
			if (items != null) {
				for (RouteElement item : items) {
					if (item.payload instanceof CompactEntry) {
						return index;
					}
				}
			}
		}
		return segmentCount;
	}

	/**
	 * Returns the first CompactEntry element at the point, or null when the point has elements but
	 * none is a stop.
	 */
	public final RouteElement findStopAt(int index) {
		List<RouteElement> items = this.itemsByIndex.get(index);
		RouteElement match = null;
		for (RouteElement item : items) {
			if (item.payload instanceof CompactEntry) {
				match = item;
				break;
			}
		}
		return match;
	}

	/**
	 * Returns a copy taken under the lock the background builder adds under, so callers iterate a
	 * list that further additions do not change.
	 */
	public final synchronized List<SegmentIndex> getChunks() {
		if (this.chunks == null) {
			return Collections.emptyList();
		} else {
			return new ArrayList<SegmentIndex>(this.chunks);
		}
	}

	public static boolean isLoop(RouteData routeData) {
		Boolean isLoop = routeData.loop;
		if (isLoop != null && isLoop) {
			return true;
		}
		return false;
	}

	public final void removeListener(SegmentIndex.Listener chunkIndexListener) {
		this.listeners.remove(chunkIndexListener);
	}

	@Override
	public final String toString() {
		return "routeDefinition: " + this.routeData;
	}

	public final boolean isPrimary() {
		return this.response.index == 1;
	}

	public final boolean isSecondary() {
		return this.response.index == 3;
	}

	public final boolean isTrip() {
		return this.response.kind instanceof PublicTransportSettings;
	}

	public final boolean supportsTraffic() {
		return this.response.kind instanceof RouteOptions;
	}
}
