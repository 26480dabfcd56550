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
import com.welrira.net.protocol.messages.ParkingsResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.request.CarParksQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * CarParksQuery: the listed places of the parking category within RADIUS of the location, nearest
 * first, with the distance and the walking time from them to the location.
 */
final class CarParksHandler implements RequestHandler {

	/** Category of car parks in places.tsv. */
	static final int PARKING = 5;

	/** Farthest car park offered, in metres. */
	static final double RADIUS = 3000;

	/** Walking speed for the time from a car park to the location, m/s. */
	static final double WALKING_SPEED = 1.4;

	private final PlaceList places;

	CarParksHandler(PlaceList places) {
		this.places = places;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		GeoPoint target = new FavoriteLocation(request.getData().getBundle(CarParksQuery.LOCATION)).location.getLocationNode();
		final List<PlaceList.PlaceEntry> found = new ArrayList<PlaceList.PlaceEntry>();
		final List<Double> distances = new ArrayList<Double>();
		for (PlaceList.PlaceEntry p : places.places) {
			double d = PlaceList.distance(target.getLatitude(), target.getLongitude(), p.latitude, p.longitude);
			if (p.category == PARKING && d <= RADIUS) {
				found.add(p);
				distances.add(d);
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		TypedBundle[] parkings = new TypedBundle[order.size()];
		for (int i = 0; i < parkings.length; i++) {
			PlaceList.PlaceEntry p = found.get(order.get(i));
			double d = distances.get(order.get(i));
			parkings[i] = new TypedBundle();
			parkings[i].put("name", p.name);
			parkings[i].put("place.type", (short) 0);
			parkings[i].put("identifier", p.id);
			parkings[i].put("category.id", p.category);
			parkings[i].put("location", new PointLocation(new GridPoint(p.latitude, p.longitude)));
			parkings[i].put("distance", d);
			parkings[i].put("duration", (float) (d / WALKING_SPEED));
		}
		ParkingsResponse reply = new ParkingsResponse();
		reply.getData().put("parkings", parkings);
		return reply;
	}
}
