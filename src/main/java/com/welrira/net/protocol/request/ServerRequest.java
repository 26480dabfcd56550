package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Request 0x1001A: the digests of the voice samples and the voice list the client holds, and the
 * languages it can speak. The reply is a VoiceSamplesResponse (0x2001A).
 */
public final class ServerRequest extends BaseResponse {

	public static final int TYPE = 0x0001001A;
	public static final String SAMPLES_HASH = "samples.hash";
	public static final String VOICES_HASH = "voices.hash";
	public static final String LANGUAGES = "languages";

	public ServerRequest(RevisionDigest samplesDigest, RevisionDigest voicesDigest) {
		super(TYPE);
		getData().put(SAMPLES_HASH, samplesDigest);
		getData().put(VOICES_HASH, voicesDigest);
	}

	public ServerRequest(RevisionDigest samplesDigest, RevisionDigest voicesDigest, String[] languages) {
		super(TYPE);
		getData().put(SAMPLES_HASH, samplesDigest);
		getData().put(VOICES_HASH, voicesDigest);
		getData().put(LANGUAGES, languages);
	}
}
