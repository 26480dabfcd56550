/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.request.FreeSearchRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FreeSearchRequest: the places whose name and town words start with the query's words (the
 * phrase, when sent, narrows them the same way), or for a query of coordinates that point,
 * nearest first to the reference location (by town and name without one). The reply streams a "group<N>" bundle per category when the results span
 * several categories, then a "place<N>" bundle per place in the form search.results.Place reads;
 * with no result only the main bundle is sent.
 */
final class SearchHandler implements RequestHandler {

	static final int MAX_RESULTS = 20;

	private final PlaceList places;

	SearchHandler(PlaceList places) {
		this.places = places;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		TypedBundle data = request.getData();
		List<PlaceList.PlaceEntry> found = places.find(data.getString(FreeSearchRequest.QUERY));
		PlaceList.PlaceEntry point = places.atCoordinates(data.getString(FreeSearchRequest.QUERY));
		if (point != null) {
			found = new ArrayList<PlaceList.PlaceEntry>(Collections.singletonList(point));
		}
		String phrase = data.getString(FreeSearchRequest.PHRASE);
		if (phrase != null && !phrase.trim().isEmpty()) {
			found.retainAll(places.find(phrase));
		}
		Long ref = data.getLong(FreeSearchRequest.REFERENCE_LOCATION);
		final GridPoint origin = ref != null ? GridPoint.fromPacked(ref) : null;
		final Map<PlaceList.PlaceEntry, Double> distances = new LinkedHashMap<PlaceList.PlaceEntry, Double>();
		for (PlaceList.PlaceEntry p : found) {
			distances.put(p, origin != null ? PlaceList.distance(origin.getLatitude(), origin.getLongitude(), p.latitude, p.longitude) : 0.0);
		}
		Collections.sort(found, new Comparator<PlaceList.PlaceEntry>() {
			@Override
			public int compare(PlaceList.PlaceEntry a, PlaceList.PlaceEntry b) {
				int c = Double.compare(distances.get(a), distances.get(b));
				if (c == 0) {
					c = a.town.compareTo(b.town);
				}
				return c != 0 ? c : a.name.compareTo(b.name);
			}
		});
		if (found.size() > MAX_RESULTS) {
			found = new ArrayList<PlaceList.PlaceEntry>(found.subList(0, MAX_RESULTS));
		}

		BaseResponse reply = new BaseResponse(StandInServer.replyType(request.type));
		if (found.isEmpty()) {
			reply.getData().put("count", 0);
			return reply;
		}
		Map<Integer, PlaceList.PlaceEntry> groups = new LinkedHashMap<Integer, PlaceList.PlaceEntry>();
		for (PlaceList.PlaceEntry p : found) {
			if (!groups.containsKey(p.category)) {
				groups.put(p.category, p);
			}
		}
		if (groups.size() > 1) {
			int n = 0;
			for (Map.Entry<Integer, PlaceList.PlaceEntry> g : groups.entrySet()) {
				TypedBundle group = new TypedBundle();
				group.put("name", PlaceList.CATEGORIES[g.getKey()]);
				group.put("group.id", g.getKey().intValue());
				group.put("location", location(g.getValue()));
				reply.bundles.add("group" + n++, group);
			}
		}
		for (int i = 0; i < found.size(); i++) {
			reply.bundles.add("place" + i, place(found.get(i), distances.get(found.get(i))));
		}
		return reply;
	}

	private static PointLocation location(PlaceList.PlaceEntry p) {
		return new PointLocation(new GridPoint(p.latitude, p.longitude));
	}

	/**
	 * Nested as Place, SearchResult and BaseSearchResult read it: each level's own keys, the
	 * level above under "super".
	 */
	private static TypedBundle place(PlaceList.PlaceEntry p, double distance) {
		TypedBundle base = new TypedBundle();
		base.put("type", "place");
		base.put("name", p.name);
		TypedBundle result = new TypedBundle();
		result.put("super", base);
		result.put("group.id", p.category);
		result.put("location", location(p));
		result.put("distance", distance);
		TypedBundle place = new TypedBundle();
		place.put("super", result);
		place.put("place.type", (short) 0);
		place.put("description", p.town);
		place.put("id", p.id);
		place.put("category", p.category);
		place.put("bold.font", false);
		place.put("highlight", false);
		return place;
	}
}
