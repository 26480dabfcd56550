/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.request.ResolveLinkQuery;
import com.welrira.net.protocol.response.ResolveLinkResponse;

/**
 * ResolveLinkQuery: a short link's last path segment is the id of a listed place; the reply has
 * status 1 and the place's waypoint, or status 0 for an unknown link.
 */
final class LinkHandler implements RequestHandler {

	private final PlaceList places;

	LinkHandler(PlaceList places) {
		this.places = places;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		String link = request.getData().getString(ResolveLinkQuery.LINK);
		ResolveLinkResponse reply = new ResolveLinkResponse();
		reply.getData().put(ResolveLinkResponse.STATUS, 0);
		for (PlaceList.PlaceEntry p : places.places) {
			if (String.valueOf(p.id).equals(link)) {
				reply.getData().put(ResolveLinkResponse.STATUS, ResolveLinkResponse.RESOLVED);
				reply.getData().put(ResolveLinkResponse.WAYPOINT, new Waypoint(new PointLocation(new GridPoint(p.latitude, p.longitude))));
				break;
			}
		}
		return reply;
	}
}
