/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WarningList;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.request.RouteQuery;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RouteQuery: one route ("route.0", in the form RouteData reads) through the declaration's
 * waypoints in order, each leg a straight line with a point every SPACING metres. The route holds
 * a waypoint element at its start (the waypoint its first leg leaves) and at every waypoint after
 * it, and a turn cue at every waypoint between
 * start and end (the turn from the bearing change, in the codes the voice guide speaks). Its
 * length is the sum of the legs' great-circle lengths in metres ("length") and its time that
 * length at SPEED ("time", seconds), each point's time the rest of the route from it at SPEED
 * ("times"), its type the requested one, else 1 ("route.type"), with that type's conveyance in route_types.tsv ("conveyance"). The route token is the SHA-1 of the positions of its start and the waypoints it leads to;
 * the server keeps each route's waypoints by it for the live routes request. A declaration with a
 * limit and locations is routed from its last location to the waypoints from the limit on, and a
 * destination alone from the last location. Fewer than two waypoints fail the request. A route
 * with a point in another country (countries.tsv) than its start is flagged ("loop"). A
 * declaration that asks for alternatives ("along") gets ALTERNATIVES routes ("route.0" ...): the
 * direct one, then routes whose first leg detours through a point beside its middle, DETOUR of the
 * leg's length to the left, to the right, each with its own token. The route carries the speed controls that lie on it ("warnings"),
 * and, by point, the speed category and name of a section control's road that it follows ("matches").
 */
final class RouteHandler implements RequestHandler {

	/** Distance between route points along a leg, metres. */
	static final double SPACING = 100.0;

	/** Speed the time is computed at: 50 km/h, in metres per second. */
	static final double SPEED = 50.0 / 3.6;

	/** Routes in the answer to a declaration that asks for alternatives. */
	static final int ALTERNATIVES = 3;

	/** How far beside the first leg's middle an alternative passes, as a part of the leg's length. */
	static final double DETOUR = 0.25;

	/** The waypoints of each route this server gave, by the route's token. */
	private final Map<NetLocation, Waypoint[]> routes = new ConcurrentHashMap<NetLocation, Waypoint[]>();

	private final SpeedControls controls;

	/** The lines of countries.tsv: code, south, west, north, east. */
	private final List<String[]> countries = new ArrayList<String[]>();

	/** The conveyance of each route type of route_types.tsv (beside countries.tsv), by its id. */
	private final Map<Integer, Integer> conveyances = new HashMap<Integer, Integer>();

	RouteHandler(File countriesFile, SpeedControls controls) throws java.io.IOException {
		this.controls = controls;
		for (String line : Files.readAllLines(countriesFile.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				countries.add(line.split("\t"));
			}
		}
		for (String line : Files.readAllLines(new File(countriesFile.getParentFile(), "route_types.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] type = line.split("\t");
				conveyances.put(Integer.valueOf(type[0]), Integer.valueOf(type[2]));
			}
		}
	}

	/** The code of the first country whose bounds hold the point, or null. */
	private String country(GeoPoint p) {
		for (String[] c : countries) {
			if (p.getLatitude() >= Double.parseDouble(c[1]) && p.getLongitude() >= Double.parseDouble(c[2])
					&& p.getLatitude() <= Double.parseDouble(c[3]) && p.getLongitude() <= Double.parseDouble(c[4])) {
				return c[0];
			}
		}
		return null;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) throws java.io.IOException {
		PointDeclaration declaration = new PointDeclaration(request.getData().getBundle(RouteQuery.DECLARATION));
		Waypoint[] waypoints = declaration.path.elements;
		LocationInfo[] track = declaration.locations.elements;
		if (waypoints.length == 1 && track.length > 0) {
			waypoints = new Waypoint[] {new Waypoint(new PointLocation(new GridPoint(track[track.length - 1].location))), waypoints[0]};
		}
		if (waypoints.length < 2) {
			throw new IllegalArgumentException("A route needs two waypoints, got " + waypoints.length);
		}
		int count = Boolean.TRUE.equals(declaration.along) ? ALTERNATIVES : 1;
		BaseResponse reply = new BaseResponse(StandInServer.replyType(request.type));
		reply.getData().put("count", count);
		// With a limit the route leaves from the last location the request carries, to the
		// waypoints from the limit on (a route asked for on the way).
		boolean fromLocation = declaration.limit != null && track.length > 0;
		int next = fromLocation ? declaration.limit : 1;
		// Its start and the waypoints it leads to make its token.
		Waypoint[] routed = new Waypoint[waypoints.length - next + 1];
		routed[0] = fromLocation ? new Waypoint(new PointLocation(new GridPoint(track[track.length - 1].location))) : waypoints[0];
		System.arraycopy(waypoints, next, routed, 1, routed.length - 1);
		for (int r = 0; r < count; r++) {
			NetLocation key = new NetLocation(new RevisionDigest(token(routed, r)));
			routes.put(key, routed);
			double detour = DETOUR * ((r + 1) / 2) * (r % 2 == 1 ? 1 : -1);
			TypedBundle route = fromLocation ? route(key, track[track.length - 1].location, waypoints, next, detour)
					: route(key, waypoints[0].getLocationNode(), waypoints, 1, detour);
			// The route is of the type the request asked for, else of the first type (fastest).
			route.put("route.type", declaration.getRank() != null ? declaration.getRank().intValue() : 1);
			route.put("conveyance", conveyances.getOrDefault(route.getInt("route.type"), 1));
			reply.bundles.add("route." + r, route);
		}
		return reply;
	}

	/**
	 * The route of a token given before, again from the location to the waypoints not yet reached:
	 * those after the leg that passes nearest to the location. Null for an unknown token.
	 */
	TypedBundle remainingRoute(NetLocation key, GeoPoint location) {
		Waypoint[] waypoints = routes.get(key);
		if (waypoints == null) {
			return null;
		}
		int next = 1;
		double nearest = Double.MAX_VALUE;
		for (int w = 1; w < waypoints.length; w++) {
			double d = distanceToLeg(location, waypoints[w - 1].getLocationNode(), waypoints[w].getLocationNode());
			if (d < nearest) {
				nearest = d;
				next = w;
			}
		}
		return route(key, location, waypoints, next, 0);
	}

	/**
	 * The route from start through waypoints[next..], in the form RouteData reads; its first leg
	 * passes the given part of its length left (positive) or right of its middle.
	 */
	private TypedBundle route(NetLocation key, GeoPoint start, Waypoint[] waypoints, int next, double detour) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		List<TypedBundle> elements = new ArrayList<TypedBundle>();
		double length = 0;
		points.add(new GridPoint(start));
		TypedBundle first = new TypedBundle();
		first.put("index", 0);
		first.put("waypoint", waypoints[next - 1]);
		elements.add(first);
		GeoPoint from = start;
		for (int w = next; w < waypoints.length; w++) {
			GeoPoint to = waypoints[w].getLocationNode();
			if (w == next && detour != 0) {
				// Beside the middle: the leg turned a quarter left, in metres on a flat map.
				double k = Math.cos(Math.toRadians(from.getLatitude()));
				double dLat = to.getLatitude() - from.getLatitude(), dLon = to.getLongitude() - from.getLongitude();
				GeoPoint via = new GridPoint(from.getLatitude() + dLat / 2 + detour * dLon * k,
						from.getLongitude() + dLon / 2 - detour * dLat / k);
				length += line(points, from, via) + line(points, via, to);
			} else {
				length += line(points, from, to);
			}
			int index = points.size() - 1;
			if (w < waypoints.length - 1) {
				GeoPoint after = waypoints[w + 1].getLocationNode();
				TypedBundle cue = new TypedBundle();
				cue.put("turn", turn(bearing(from, to), bearing(to, after)));
				cue.put("name", waypoints[w].getName());
				TypedBundle element = new TypedBundle();
				element.put("index", index);
				element.put("cue", cue);
				elements.add(element);
			}
			TypedBundle element = new TypedBundle();
			element.put("index", index);
			element.put("waypoint", waypoints[w]);
			elements.add(element);
			from = to;
		}

		TypedBundle route = new TypedBundle();
		route.put("route.token", key);
		route.put("landmarks", new LandmarkList(points.toArray(new GeoPoint[0])));
		route.put("elements", elements.toArray(new TypedBundle[0]));
		route.put("matches", matches(points));
		route.put("length", (int) Math.round(length));
		route.put("time", (int) Math.round(length / SPEED));
		int[] times = new int[points.size()];
		double left = 0;
		for (int i = points.size() - 2; i >= 0; i--) {
			GeoPoint a = points.get(i), b = points.get(i + 1);
			left += PlaceList.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
			times[i] = (int) Math.round(left / SPEED);
		}
		route.put("times", times);
		// Whether a route point lies in another country than the start, under the key the client
		// reads it (RouteData.loop: the route-abroad warning, the tiles along the route).
		boolean abroad = false;
		for (GeoPoint p : points) {
			abroad |= !java.util.Objects.equals(country(p), country(start));
		}
		route.put("loop", abroad);
		route.put("warnings", WarningListHolder.of(new WarningList(controls.along(points))));
		return route;
	}

	/**
	 * How the route's points match the roads: from each point on, the speed category and name of
	 * the section control's road its leg follows (the middle of the leg to the next point lies on
	 * it), else category 0 and no name; no point keeps the stops from the guidance.
	 */
	private TypedBundle matches(List<GeoPoint> points) {
		int n = points.size();
		byte[] keys = new byte[n];
		String[] labels = new String[n];
		for (int i = 0; i < n; i++) {
			GeoPoint a = points.get(i), b = points.get(Math.min(i + 1, n - 1));
			SpeedControls.Control road = controls.sectionAt(new GridPoint((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2));
			keys[i] = (byte) (road != null ? road.limit : 0);
			labels[i] = road != null ? road.road : "";
		}
		TypedBundle matches = new TypedBundle();
		matches.put("types", new byte[n]);
		matches.put("keys", keys);
		matches.put("labels", labels);
		matches.put("flags", new boolean[n]);
		return matches;
	}

	/** Adds the points of the straight line from a to b past a, one every SPACING metres; its length. */
	private static double line(List<GeoPoint> points, GeoPoint a, GeoPoint b) {
		double leg = PlaceList.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		int steps = Math.max(1, (int) Math.ceil(leg / SPACING));
		for (int s = 1; s <= steps; s++) {
			double f = (double) s / steps;
			points.add(new GridPoint(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
					a.getLongitude() + f * (b.getLongitude() - a.getLongitude())));
		}
		return leg;
	}

	/** Distance in metres from p to the segment a-b, on a local flat projection around p. */
	static double distanceToLeg(GeoPoint p, GeoPoint a, GeoPoint b) {
		double k = Math.cos(Math.toRadians(p.getLatitude()));
		double ax = (a.getLongitude() - p.getLongitude()) * k, ay = a.getLatitude() - p.getLatitude();
		double bx = (b.getLongitude() - p.getLongitude()) * k, by = b.getLatitude() - p.getLatitude();
		double dx = bx - ax, dy = by - ay;
		double f = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
		return Math.hypot(ax + f * dx, ay + f * dy) * 111195.0;
	}

	/** The point of the segment a-b nearest to p, on a local flat projection around p. */
	static GeoPoint nearestOnLeg(GeoPoint p, GeoPoint a, GeoPoint b) {
		double k = Math.cos(Math.toRadians(p.getLatitude()));
		double ax = (a.getLongitude() - p.getLongitude()) * k, ay = a.getLatitude() - p.getLatitude();
		double dx = (b.getLongitude() - a.getLongitude()) * k, dy = b.getLatitude() - a.getLatitude();
		double f = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
		return new GridPoint(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()), a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
	}

	/** Initial bearing from a to b, degrees clockwise from north. */
	static double bearing(GeoPoint a, GeoPoint b) {
		double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
		double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * The turn code of a bearing change: 0 straight, 1/2 slightly left/right, 3/4 left/right, 5/6
	 * tightly left/right, 7 back.
	 */
	static byte turn(double in, double out) {
		double change = out - in;
		while (change > 180) {
			change -= 360;
		}
		while (change <= -180) {
			change += 360;
		}
		double size = Math.abs(change);
		int right = change > 0 ? 1 : 0;
		if (size < 20) {
			return 0;
		} else if (size < 60) {
			return (byte) (1 + right);
		} else if (size < 120) {
			return (byte) (3 + right);
		} else if (size < 165) {
			return (byte) (5 + right);
		}
		return 7;
	}

	private static byte[] token(Waypoint[] waypoints, int alternative) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			if (alternative > 0) {
				sha1.update((byte) alternative);
			}
			for (Waypoint w : waypoints) {
				long packed = new GridPoint(w.getLocationNode()).pack();
				for (int i = 0; i < 8; i++) {
					sha1.update((byte) (packed >>> (8 * i)));
				}
			}
			return sha1.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
