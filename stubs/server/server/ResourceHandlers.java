/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ResourcesRequest;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.request.ProtocolRequest;
import com.welrira.net.protocol.request.ServerRequest;

/**
 * The log-in sync's resource requests. Both replies carry only what is newer than the digests
 * the client sent; this server holds no voice samples, voice list or shared map resources (no
 * real map), so there is never anything newer and the replies are empty, which leaves the
 * client's own data in place.
 */
final class ResourceHandlers {

	void registerWith(StandInServer server) {
		server.register(ServerRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new VoiceSamplesResponse();
			}
		});
		server.register(ProtocolRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return new ResourcesRequest();
			}
		});
	}
}
