/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.request.LiveRoutesRequest;
import com.welrira.net.protocol.request.MediaUpdateRequest;

/**
 * The two streamed requests of data this server does not have:
 * <ul>
 * <li>LiveRoutesRequest: live alternatives come from traffic, and this server has no traffic data
 * (nor does it keep routes by their token), so the reply holds no "current.route" and
 * "live.routes" bundle: the client keeps its route and gets no alternative;</li>
 * <li>MediaUpdateRequest: the server holds no media (the places have no images), so no item of
 * the digests asked for is streamed, and the main bundle's "count" is 0.</li>
 * </ul>
 */
final class LiveMediaHandlers {

	void registerWith(StandInServer server) {
		server.register(LiveRoutesRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new BaseResponse(StandInServer.replyType(request.type));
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
