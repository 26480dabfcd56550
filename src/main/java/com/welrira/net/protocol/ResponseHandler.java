package com.welrira.net.protocol;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.services.remote.PushListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the incoming packets of one connection and hands each on: a pushed packet to the push
 * listener, the awaited reply to its options (bundle by bundle) or back to the caller whole.
 */
public final class ResponseHandler {

	private volatile PushListener pushListener;

	public final void setPushListener(PushListener pushListener) {
		this.pushListener = pushListener;
	}

	/**
	 * Reads packets until the reply to the packet with the given id; pushed packets met on the way
	 * are handed on first. With options, the reply's bundles go to them as they are read and the
	 * reply comes back without them; an error reply is always read whole. Returns null when the
	 * stream ends before the reply.
	 */
	public final BaseResponse readReply(ConnectionProtocol protocol, InputStream input, int id, final LiveRoutesOptions options) throws IOException {
		while (true) {
			int[] header = protocol.readHeader(input);
			if (header == null) {
				return null;
			}
			BaseResponse packet = protocol.create(header[0]);
			if (header[1] == ConnectionProtocol.PUSH_ID) {
				protocol.readBundles(input, packet);
				PushListener listener = this.pushListener;
				if (listener != null) {
					listener.onPush(packet);
				}
				continue;
			}
			if (header[1] != id) {
				throw new IOException("Reply to packet " + header[1] + ", awaiting " + id);
			}
			if (options == null) {
				protocol.readBundles(input, packet);
			} else if (packet.type == ConnectionProtocol.ERROR) {
				protocol.readBundles(input, packet);
				options.onResponseStatus(packet, BaseResponse.Status.FAILED);
				options.onIdle();
			} else {
				options.onResponseStatus(packet, BaseResponse.Status.STARTED);
				protocol.readBundles(input, new NamedBundleList.EntryVisitor() {
					@Override
					public void accept(String name, TypedBundle value) {
						options.onDataReceived(name, value);
					}
				});
				options.onResponseStatus(packet, BaseResponse.Status.COMPLETED);
				options.onIdle();
			}
			return packet;
		}
	}
}
