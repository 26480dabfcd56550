/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ShareInfo;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.request.ShareQuery;

import java.util.Locale;

/**
 * ShareQuery: the subject is the location's name; the text is the name, the nearest listed place
 * within AddressHandler.MAX_DISTANCE and a geo: URI of the point, which any map app opens.
 */
final class ShareHandler implements RequestHandler {

	private final PlaceList places;

	ShareHandler(PlaceList places) {
		this.places = places;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		FavoriteLocation location = new FavoriteLocation(request.getData().getBundle(ShareQuery.LOCATION));
		GeoPoint point = location.location.getLocationNode();
		String name = location.getDisplayName();
		StringBuilder text = new StringBuilder(name != null ? name : "A place");
		PlaceList.PlaceEntry nearest = null;
		double best = AddressHandler.MAX_DISTANCE;
		for (PlaceList.PlaceEntry p : places.places) {
			double d = PlaceList.distance(point.getLatitude(), point.getLongitude(), p.latitude, p.longitude);
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest != null) {
			text.append(String.format(Locale.ROOT, " (%.0f m from %s, %s)", best, nearest.name, nearest.town));
		}
		text.append(String.format(Locale.ROOT, "\ngeo:%.6f,%.6f", point.getLatitude(), point.getLongitude()));
		ShareInfo reply = new ShareInfo();
		reply.getData().put("subject", name != null ? name : "A place");
		reply.getData().put("text", text.toString());
		return reply;
	}
}
