/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ResourcesRequest;
import com.welrira.net.protocol.request.ProtocolRequest;

import java.io.IOException;

/**
 * The log-in sync's shared resources request (the voices one is VoiceHandlers'). Its reply carries
 * only what is newer than the digests the client sent; this server holds no shared map resources
 * (no real map), so there is never anything newer there, which leaves the client's own data in
 * place; the samples of the selected voice come from VoiceHandlers when the client's are not
 * current.
 */
final class ResourceHandlers {

	private final VoiceHandlers voices;

	ResourceHandlers(VoiceHandlers voices) {
		this.voices = voices;
	}

	void registerWith(StandInServer server) {
		server.register(ProtocolRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				ResourcesRequest reply = new ResourcesRequest();
				TypedBundle sounds = voices.selectedSamples(request.getData().getBundle(ProtocolRequest.OPTIONS));
				if (sounds != null) {
					reply.getData().put("sounds", sounds);
				}
				return reply;
			}
		});
	}
}
