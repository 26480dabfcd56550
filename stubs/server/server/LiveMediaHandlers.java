/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.request.LiveRoutesRequest;
import com.welrira.net.protocol.request.MediaUpdateRequest;

/**
 * The two streamed requests of live data:
 * <ul>
 * <li>LiveRoutesRequest: the route of the token sent, again from the last location sent through
 * the waypoints not yet reached ("current.route", same token); "live.routes" is empty, since this
 * server computes one route between points and has no traffic to find another by. An unknown
 * token or no location gets neither bundle: the client keeps its route;</li>
 * <li>MediaUpdateRequest: the server holds no media (the places have no images), so no item of
 * the digests asked for is streamed, and the main bundle's "count" is 0.</li>
 * </ul>
 */
final class LiveMediaHandlers {

	private final RouteHandler routes;

	LiveMediaHandlers(RouteHandler routes) {
		this.routes = routes;
	}

	void registerWith(StandInServer server) {
		server.register(LiveRoutesRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				BaseResponse reply = new BaseResponse(StandInServer.replyType(request.type));
				TypedBundle data = request.getData();
				LocationInfo last = data.contains(LiveRoutesRequest.LOCATIONS)
						? new LocationInfoList(data.getBundle(LiveRoutesRequest.LOCATIONS)).getLastLocation() : null;
				TypedBundle current = last == null || !data.contains(LiveRoutesRequest.ROUTE_TOKEN) ? null
						: routes.remainingRoute(new NetLocation(data.getBundle(LiveRoutesRequest.ROUTE_TOKEN)), last.location);
				if (current != null) {
					TypedBundle live = new TypedBundle();
					live.put("current.route", current);
					live.put("live.routes", new TypedBundle[0]);
					reply.bundles.add("live", live);
				}
				return reply;
			}
		});
		server.register(MediaUpdateRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				BaseResponse reply = new BaseResponse(StandInServer.replyType(request.type));
				reply.getData().put("count", 0);
				return reply;
			}
		});
	}
}
