package com.welrira.jobs;

import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.request.ServerRequest;

/**
 * Fetches the voice list and samples for the digests the client holds.
 */
public final class VoiceListJob extends RemoteRequestJob<VoiceSamplesResponse> {

	public VoiceListJob(ServerRequest request) {
		super(request, VoiceSamplesResponse.class);
	}
}
