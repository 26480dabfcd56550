/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.DetailsRequest;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.messages.PlaceQueryResponse;
import com.welrira.net.protocol.messages.TwrtMessagesRequest;
import com.welrira.net.protocol.messages.WaypointResponse;
import com.welrira.net.protocol.objects.ParkingSpotInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.net.protocol.request.DetailsQueryRequest;
import com.welrira.net.protocol.request.ObjectRequest;
import com.welrira.net.protocol.request.OwnedDataQuery;
import com.welrira.net.protocol.request.PlaceQueryRequest;
import com.welrira.net.protocol.request.SessionQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests about places and points, answered from the place list and the users' reports:
 * <ul>
 * <li>DetailsQueryRequest: the details (ParkingSpotInfo) of a place, from the listed place within
 * SAME_PLACE of it: its name, town and category as the HTML text; the digest is made from the
 * details, and details equal to the client's digest are left out;</li>
 * <li>ObjectRequest: the parking at a waypoint: "mall.parking" when a listed car park is within
 * PARKING_WALK of it;</li>
 * <li>PlaceQueryRequest, a new place or a correction a user sends: it needs a name and a point (the
 * query's coordinates or the place's); it is kept and counts as one of the sender's reports;</li>
 * <li>OwnedDataQuery: the reports of the last hour within StatusHandler.WARNING_RADIUS of the
 * point, of the owner (an account id) or of all, nearest first;</li>
 * <li>SessionQuery: the route estimate of a declaration's waypoints: one entry with their order,
 * the length of the straight legs and the time at RouteHandler.SPEED; with force.pack (the trip
 * planner's optimisation) the waypoints between the first and the last are reordered, nearest
 * next first.</li>
 * </ul>
 */
final class PlaceHandlers {

	/** A listed place this near a point is the place at it, in metres. */
	static final double SAME_PLACE = 100;

	/** A car park this near a waypoint is its parking, in metres. */
	static final double PARKING_WALK = 300;

	private final PlaceList places;

	private final Reports reports;

	/** The places users sent (PlaceQueryRequest bundles), kept in memory. */
	final List<TypedBundle> suggestions = new ArrayList<TypedBundle>();

	PlaceHandlers(PlaceList places, Reports reports) {
		this.places = places;
		this.reports = reports;
	}

	void registerWith(StandInServer server) {
		server.register(DetailsQueryRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return details(request.getData().getBundle(DetailsQueryRequest.PLACES));
			}
		});
		server.register(ObjectRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				TypedBundle place = request.getData().getBundle(ObjectRequest.PLACE);
				PointLocation location = place != null ? new PlaceDescriptor(place).location : new PointLocation(request.getData().getBundle(ObjectRequest.LOCATION));
				GeoPoint point = location.getPosition();
				TypedBundle parking = new TypedBundle();
				parking.put("mall.parking", nearest(point, CarParksHandler.PARKING, PARKING_WALK) != null);
				WaypointResponse reply = new WaypointResponse();
				reply.getData().put("parking", parking);
				return reply;
			}
		});
		server.register(PlaceQueryRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return suggest(session.account, request.getData());
			}
		});
		server.register(OwnedDataQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				Long owner = request.getData().getLong(OwnedDataQuery.OWNER_ID);
				GridPoint point = GridPoint.fromPacked(request.getData().getLong(OwnedDataQuery.LOCATION).longValue());
				List<TypedBundle> messages = new ArrayList<TypedBundle>();
				for (Reports.Report r : reports.near(point, StatusHandler.WARNING_RADIUS)) {
					if (owner == null || r.accountId.equals(owner.toString())) {
						TypedBundle message = new TypedBundle();
						message.put("type", r.type);
						message.put("location", r.location.pack());
						message.put("time", r.time);
						message.put("owner.id", Long.parseLong(r.accountId));
						messages.add(message);
					}
				}
				TwrtMessagesRequest reply = new TwrtMessagesRequest();
				reply.getData().put("twrt.messages", messages.toArray(new TypedBundle[messages.size()]));
				return reply;
			}
		});
		server.register(SessionQuery.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				TypedBundle data = request.getData();
				return estimate(new PointDeclaration(data.getBundle(SessionQuery.DECLARATION)),
						Boolean.TRUE.equals(data.getBoolean(SessionQuery.FORCE_PACK)));
			}
		});
	}

	/**
	 * The listed place of the category (-1 for any) nearest to the point within the distance, or null.
	 */
	private PlaceList.PlaceEntry nearest(GeoPoint point, int category, double within) {
		PlaceList.PlaceEntry nearest = null;
		double best = within;
		for (PlaceList.PlaceEntry p : places.places) {
			double d = PlaceList.distance(point.getLatitude(), point.getLongitude(), p.latitude, p.longitude);
			if ((category < 0 || p.category == category) && d <= best) {
				best = d;
				nearest = p;
			}
		}
		return nearest;
	}

	/**
	 * The "places" bundle is the client's PlaceDescriptorList: the place under "data", the digest
	 * of the details it holds under "hash".
	 */
	private BaseResponse details(TypedBundle asked) {
		PlaceDescriptor place = new PlaceDescriptor(asked.getBundle("data"));
		RevisionDigest held = RevisionDigest.fromHolder(asked.getBundle("hash"));
		PlaceList.PlaceEntry listed = nearest(place.location.getPosition(), -1, SAME_PLACE);
		TypedBundle info = new TypedBundle();
		info.put("descriptor", place);
		if (listed != null) {
			info.put("html.info", "<b>" + listed.name + "</b><br>" + listed.town + "<br>" + PlaceList.CATEGORIES[listed.category]);
		}
		info.put("active.elements", new TypedBundle[0]);
		RevisionDigest digest = new RevisionDigest(listed != null ? Long.valueOf(listed.id) : null, Integer.valueOf(1),
				RevisionDigest.fromParts(new ParkingSpotInfo(info)).sha1);
		DetailsRequest reply = new DetailsRequest();
		if (!digest.equals(held)) {
			TypedBundle details = new TypedBundle();
			details.put("hash", digest);
			details.put("data", info);
			reply.getData().put("details", details);
		}
		return reply;
	}

	private BaseResponse suggest(Accounts.Account account, TypedBundle data) {
		TypedBundle query = data.getBundle(PlaceQueryRequest.CONCRETE_QUERY);
		if (query == null) {
			query = data.getBundle(PlaceQueryRequest.QUERY);
		}
		TypedBundle place = data.getBundle(PlaceQueryRequest.PLACE);
		String name = query != null ? query.getString("name") : null;
		if (name == null || name.trim().isEmpty()) {
			return AccountHandlers.error(ProfileHandlers.REFUSED, "A place needs a name", false);
		}
		if (query.getBundle("coordinates") == null && place == null) {
			return AccountHandlers.error(ReportHandler.NO_LOCATION, "The place " + name + " has no location", false);
		}
		TypedBundle kept = new TypedBundle();
		kept.put("account", account.id);
		kept.put("place", place);
		kept.put("query", query);
		synchronized (suggestions) {
			suggestions.add(kept);
		}
		synchronized (account) {
			account.reports++;
		}
		return new PlaceQueryResponse();
	}

	private BaseResponse estimate(PointDeclaration declaration, boolean reorder) {
		List<Waypoint> order = new ArrayList<Waypoint>();
		for (Waypoint w : declaration.path.elements) {
			order.add(w);
		}
		if (reorder && order.size() > 3) {
			List<Waypoint> rest = new ArrayList<Waypoint>(order.subList(1, order.size() - 1));
			List<Waypoint> sorted = new ArrayList<Waypoint>();
			sorted.add(order.get(0));
			while (!rest.isEmpty()) {
				Waypoint from = sorted.get(sorted.size() - 1), next = null;
				for (Waypoint w : rest) {
					if (next == null || legLength(from, w) < legLength(from, next)) {
						next = w;
					}
				}
				rest.remove(next);
				sorted.add(next);
			}
			sorted.add(order.get(order.size() - 1));
			order = sorted;
		}
		double length = 0;
		for (int i = 1; i < order.size(); i++) {
			length += legLength(order.get(i - 1), order.get(i));
		}
		TypedBundle entry = new TypedBundle();
		entry.put("path", new WaypointList(order.toArray(new Waypoint[order.size()])));
		entry.put("length", (int) Math.round(length));
		entry.put("time", (int) Math.round(length / RouteHandler.SPEED));
		ListRequest reply = new ListRequest();
		reply.bundles.add("entry.0", entry);
		return reply;
	}

	private static double legLength(Waypoint a, Waypoint b) {
		GeoPoint p = a.getLocationNode(), q = b.getLocationNode();
		return PlaceList.distance(p.getLatitude(), p.getLongitude(), q.getLatitude(), q.getLongitude());
	}
}
