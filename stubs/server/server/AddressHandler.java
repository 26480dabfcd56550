/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.AddressResponse;
import com.welrira.net.protocol.request.AddressQuery;

/**
 * AddressQuery (reverse geocoding): the address of the nearest listed place within MAX_DISTANCE,
 * its town as the city and its name as the street; farther than that, no address.
 */
final class AddressHandler implements RequestHandler {

	/** Beyond this many metres no place is near enough to name the point. */
	static final double MAX_DISTANCE = 5000;

	private final PlaceList places;

	AddressHandler(PlaceList places) {
		this.places = places;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		AddressResponse reply = new AddressResponse();
		Long packed = request.getData().getLong(AddressQuery.LOCATION);
		if (packed == null) {
			return reply;
		}
		GridPoint point = GridPoint.fromPacked(packed.longValue());
		PlaceList.PlaceEntry nearest = null;
		double best = MAX_DISTANCE;
		for (PlaceList.PlaceEntry p : places.places) {
			double d = PlaceList.distance(point.getLatitude(), point.getLongitude(), p.latitude, p.longitude);
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest != null) {
			TypedBundle address = new TypedBundle();
			address.put("city", nearest.town);
			address.put("street", nearest.name);
			reply.getData().put("address", address);
		}
		return reply;
	}
}
